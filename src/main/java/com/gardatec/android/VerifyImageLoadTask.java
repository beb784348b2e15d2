/*
 * Fetches a verification image in the background and then shows either it or a retry hint on the
 * confirm activity. doInBackground hands the URL to loadVerifyImage, which saves to verify.gif in
 * the app cache folder and returns the path in a one-element array, or null on any failure.
 * onPostExecute runs on the UI thread and decodes that file. It then sets the image, the hint text
 * and the change button to either the success state or the shared failure state.
 */
package com.gardatec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.gardatec.android.util.AppUtils;

import java.io.File;

final class VerifyImageLoadTask extends AsyncTask<Object, Object, Object> {

    final LotteryWidgetConfirmActivity activity;

    private VerifyImageLoadTask(LotteryWidgetConfirmActivity activity) {
        this.activity = activity;
    }

    VerifyImageLoadTask(LotteryWidgetConfirmActivity activity, byte unused) {
        this(activity);
    }
    
    /**
     * Only params[0] is read, as the image URL, and every call targets the same cache file path.
     */
    private String[] loadVerifyImage(String... params) {
        String filePath = null;
        String[] result = new String[1];
        String urlStr = params[0];

        try {
            // 取应用程序的Cache文件夹目录
            filePath = new StringBuilder(activity.context.getCacheDir()
                    .getAbsolutePath()).append("/verify.gif").toString();
            
            AppUtils.verifyWithHelper(urlStr, filePath);
            File file = new File(filePath);
            // File existence is the only success test; an exception from the helper or a missing
            // file both end as a null path.
            if (file.exists()) {
                filePath = file.toString();
            } else {
                // 文件下载保存失败
                filePath = null;
            }
        } catch (Exception e) {
            filePath = null;
        }

        result[0] = filePath;
        return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The varargs array itself is cast to String[], so execute must receive a String array,
        // e.g. execute(new String[] { url }). An array built from separate Object arguments would
        // not cast.
        return loadVerifyImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        String[] strs = (String[]) result;
        // 只会有一行，即保存图片后的绝对路径字符串
        String filePath = strs[0];
        // A null path means the download or save failed, which leads to the same hint state as an
        // undecodable file.
        if (filePath != null) {
            // 为图片文件取Bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                // 将验证码图片显示用的ImageView设为可见
                activity.verifyImage.setVisibility(View.VISIBLE);
                activity.verifyImage.setImageBitmap(AppUtils.scaleBitmapByDensity(
                        activity.context, bitmap));
                activity.verifyHintText.setVisibility(View.INVISIBLE);
                // “更换验证码”按钮可见
                activity.verifyChangeImageButton.setVisibility(View.VISIBLE);
                // Success labels the button R.string.replace_verify_code, while both failure
                // branches use R.string.replace2_verify_code together with the
                // R.string.hint3_verifycode hint.
                activity.verifyChangeImageButton.setText(R.string.replace_verify_code);
            } else {
                // 图片文件无法解码为Bitmap，提示用户重新获取验证码
                activity.verifyImage.setVisibility(View.INVISIBLE);
                activity.verifyHintText.setVisibility(View.VISIBLE);
                activity.verifyHintText.setText(R.string.hint3_verifycode);
                activity.verifyChangeImageButton.setVisibility(View.VISIBLE);
                activity.verifyChangeImageButton.setText(R.string.replace2_verify_code);
            }
        } else {
            // 图片文件下载失败，提示用户重新获取验证码
            activity.verifyImage.setVisibility(View.INVISIBLE);
            activity.verifyHintText.setVisibility(View.VISIBLE);
            activity.verifyHintText.setText(R.string.hint3_verifycode);
            activity.verifyChangeImageButton.setVisibility(View.VISIBLE);
            activity.verifyChangeImageButton.setText(R.string.replace2_verify_code);
        }
    }

    @Override
    protected void onPreExecute() {
    
    }

    @Override
    protected void onProgressUpdate(Object... values) {

    }

}
