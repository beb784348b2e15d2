/*
 * Background fetch of a lottery icon for LotteryNoticeView. Off the UI thread, it builds the
 * remote GIF address and the cache path from the icon id and passes both to
 * AppUtils.verifyWithHelper. It returns the id, plus the cache path if that file then exists. On
 * the UI thread, it decodes the file into the ImageView registered in
 * LotteryNoticeView.pendingIcons under that id.
 */
package com.gardatec.android.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.gardatec.android.util.AppUtils;

import java.io.File;

final class LotteryImageTask extends AsyncTask {

    final LotteryNoticeView owner;

    private LotteryImageTask(final LotteryNoticeView owner) {
        this.owner = owner;
    }

    LotteryImageTask(final LotteryNoticeView owner, final byte unused) {
        this(owner);
    }

    private String[] loadImage(final String... params) {
        String imageId = params[0];

        Object[] logArgs = { "LoadImgTask doInBackgrond, imageid = ", imageId };
        String resultString = null;

        // Any exception here is ignored and leaves the path null.
        try {
            String url = "http://images.example/images/client/android/" + imageId + ".gif";
            String path = owner.cacheDir + "/" + imageId + ".gif";
            AppUtils.verifyWithHelper(url, path);
            File file = new File(owner.cacheDir + "/" + imageId + ".gif");
            if (file.exists()) {
                resultString = file.toString();
            }
        } catch (Exception ignored) {
        }

        // Index 0 holds the icon id; index 1 holds the local path or null.
        String[] results = new String[2];
        results[0] = imageId;
        results[1] = resultString;

        return results;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return loadImage((String[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        String[] params = (String[]) result;
        String fileId = params[0];
        String localPath = params[1];
        // With no file, the pendingIcons entry is left in place.
        if (localPath == null)
            return;
        final ImageView img = (ImageView) LotteryNoticeView.pendingIcons.get(fileId);
        final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        if ((bitmap != null) && (img != null)) {
            img.setImageBitmap(AppUtils.scaleBitmapDown(owner.context, bitmap));
        }
        // The entry is removed even when decoding fails or no view was waiting.
        LotteryNoticeView.pendingIcons.remove(fileId);
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onProgressUpdate(final Object... values) {
    }
}
