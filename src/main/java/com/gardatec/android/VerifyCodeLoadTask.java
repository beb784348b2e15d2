/*
 * Loads a verification-code image off the UI thread: doInBackground passes the first string
 * argument and a fixed path, verify.gif in the app's cache directory, to
 * AppUtils.verifyWithHelper, and returns that path in a one-element array if the file then exists,
 * or null otherwise. onPostExecute, on the UI thread, decodes the file and either shows the scaled
 * image or shows a hint and a retry label.
 */
package com.gardatec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.gardatec.android.util.AppUtils;

import java.io.File;

final class VerifyCodeLoadTask extends AsyncTask {
    final LoginActivity activity;

    private VerifyCodeLoadTask(LoginActivity loginactivity) {
        super();
        activity = loginactivity;

    }

    /**
     * The byte argument is ignored; this constructor just delegates to the private one.
     */
    VerifyCodeLoadTask(LoginActivity loginactivity, byte b) {
        this(loginactivity);
    }

    private String[] loadVerifyImage(String... param) {
        String path = null;
        String urls[] = new String[1];
        // At least one argument is required; an empty call throws here, outside the try.
        String src = param[0];
        Object[] aobj = { "LoadImgTask doInBackgrond, url = ", src };

        try {
            String path_ = (new StringBuilder(String.valueOf(activity.context
                    .getCacheDir().getAbsolutePath()))).append("/verify.gif")
                    .toString();
            Object aobj1[] = { "LoadImgTask doInBackgrond, filepath = ", path_ };

            AppUtils.verifyWithHelper(src, path_);
            File file = new File(path_);
            if (file.exists()) {
                path = file.toString();
            }
        } catch (Exception exception) {
            // a failed download leaves the path null
        }
        urls[0] = path;
        return urls;
    }

    protected final Object doInBackground(Object aobj[]) {
        // The cast holds only when execute received a real String[] array.
        return loadVerifyImage((String[]) aobj);
    }

    protected final void onPostExecute(Object obj) {
        String[] path = (String[])obj;
        String verifyCodePath = path[0];
        // A null path and an undecodable file end in the same state: image hidden,
        // hint3_verifycode shown, button labelled replace2_verify_code.
        if (verifyCodePath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(verifyCodePath);
            if (null != bitmap) {
                activity.verifyImage.setVisibility(0);
                activity.verifyImage.setImageBitmap(AppUtils.scaleBitmapByDensity(
                    activity.context, bitmap));
                // Visibility 4 hides the hint but keeps its space, and 0 shows a view.
                activity.verifyHint.setVisibility(4);
                activity.changeImageButton.setVisibility(0);
                activity.changeImageButton.setText(R.string.replace_verify_code);
            } else {
                activity.verifyImage.setVisibility(4);
                activity.verifyHint.setVisibility(0);
                activity.verifyHint.setText(R.string.hint3_verifycode);
                activity.changeImageButton.setVisibility(0);
                activity.changeImageButton.setText(R.string.replace2_verify_code);
            }
        } else {
            activity.verifyImage.setVisibility(4);
            activity.verifyHint.setVisibility(0);
            activity.verifyHint.setText(R.string.hint3_verifycode);
            activity.changeImageButton.setVisibility(0);
            activity.changeImageButton.setText(R.string.replace2_verify_code);
        }
    }

    protected final void onPreExecute() {
    }

    protected final void onProgressUpdate(Object aobj[]) {
    }

}
