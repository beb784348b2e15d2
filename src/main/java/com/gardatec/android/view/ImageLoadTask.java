/*
 * Downloads one icon image on a background thread, then shows it in a waiting ImageView on the UI
 * thread. doInBackground takes the image id as its first parameter and calls
 * AppUtils.verifyWithHelper to fetch a GIF into the loader's cache directory. It returns the id
 * with the cached file's path, or null when no file exists. onPostExecute looks up the view
 * registered for that id in the static LotteryMainTypeView.pendingIcons map, decodes and scales
 * the bitmap, and removes the map entry.
 */
package com.gardatec.android.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.gardatec.android.util.AppUtils;

import java.io.File;

final class ImageLoadTask extends AsyncTask
{

    /**
     * Supplies cacheDir, which decides where the GIF is written and read back, and the context
     * used for scaling.
     */
    final LotteryMainTypeView loader;

    private ImageLoadTask(LotteryMainTypeView view)
    {
        loader = view;
    }

    ImageLoadTask(LotteryMainTypeView view, byte unused)
    {
        this(view);
    }

    /**
     * Only ids[0] is read. The path is set only when the download call returns normally and the
     * file then exists. Any exception leaves it null.
     */
    private String[] loadImage(String ids[])
    {
        String path = null;
        String result[] = new String[2];
        String imageId = ids[0];
        Object logArgs[] = {"LoadImgTask doInBackgrond, imageid = ", imageId};
        try
        {
            AppUtils.verifyWithHelper("http://cl.wallet.example/images/client/android/" + imageId + ".gif",
                    (new StringBuilder(String.valueOf(loader.cacheDir))).append("/").append(imageId).append(".gif").toString());
            File file = new File((new StringBuilder(String.valueOf(loader.cacheDir))).append("/").append(imageId).append(".gif").toString());
            if (file.exists())
            {
                path = file.toString();
            }
        }
        catch (Exception exception)
        {
        }
        // Result layout is [id, path or null], which onPostExecute reads by position.
        result[0] = imageId;
        result[1] = path;
        return result;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // params must be a String array whose first element is the image id.
        return loadImage((String[])params);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        String result[] = (String[])obj;
        String s = result[0];
        String s1 = result[1];
        // When no file was cached, nothing is shown and the pendingIcons entry stays in the map.
        if (s1 != null)
        {
            ImageView view = (ImageView)LotteryMainTypeView.pendingIcons.get(s);
            Bitmap bitmap = BitmapFactory.decodeFile(s1);
            if (bitmap != null && view != null)
            {
                view.setImageBitmap(AppUtils.scaleBitmapDown(loader.context, bitmap));
            }
            // The entry is removed whenever a path exists, even if decoding failed or no view was
            // waiting.
            LotteryMainTypeView.pendingIcons.remove(s);
        }
    }

    @Override
    protected final void onPreExecute()
    {
    }

    @Override
    protected final void onProgressUpdate(Object values[])
    {
    }
}
