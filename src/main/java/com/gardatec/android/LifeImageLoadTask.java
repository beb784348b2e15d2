/*
 * Fetches one list icon in the background for LifeItemView. doInBackground passes the remote
 * address and the cache path <cacheDir>/<id>.gif to AppUtils.verifyWithHelper and returns {id,
 * path}, with path null when no file exists afterwards. onPostExecute runs on the UI thread. It
 * finds the ListView stored in LifeItemView.pendingViews under that id, decodes the file once and
 * sets it on every visible row showing that id. After updating the rows it removes that map entry.
 */
package com.gardatec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ListView;

import com.gardatec.android.util.AppUtils;

import java.io.File;

final class LifeImageLoadTask extends AsyncTask {

	final LifeItemView item;

    private LifeImageLoadTask(LifeItemView item2)
    {
        item = item2;
    }

    /**
     * The byte argument is ignored; it only gives this package-visible constructor a signature
     * distinct from the private one.
     */
    LifeImageLoadTask(LifeItemView item2, byte marker)
    {
        this(item2);
    }

    // returns the image id and the downloaded file path, or null as path on failure
    private String[] loadIcon(String ids[])
    {
        String iconPath = null;
        String result[] = new String[2];
        // Only the first id is used; any further ids in the array are ignored.
        String id = ids[0];

        try{
        	AppUtils.verifyWithHelper("http://static.example/images/client/android/" + id + ".gif",
                    (new StringBuilder(String.valueOf(item.cacheDir))).append("/").append(id).append(".gif").toString());

        	File file = new File((new StringBuilder(String.valueOf(item.cacheDir))).append("/").append(id).append(".gif").toString());
            // Success is judged only by whether the file exists, so a file already in the cache
            // also counts.
            if(file.exists())
                iconPath = file.toString();
        } catch(Exception exception) {
            Object logArgs[] = new Object[1];
            logArgs[0] = "error";
        }

        result[0] = id;
        result[1] = iconPath;

    	return result;
    }

    protected final Object doInBackground(Object params[])
    {
        // LifeItemView calls execute with a String[], which becomes params, so this cast holds for
        // that caller.
        return loadIcon((String[])params);
    }

    protected final void onPostExecute(Object obj)
    {
        String result[] = (String[])obj;
        String id = result[0];
        Bitmap bitmap;

        // With no file, every row keeps the default icon it was given in bind.
        if(result[1] == null)
            return;
        // The list is looked up by id instead of using item, because that row may have been
        // rebound to another Life since the task started.
        ListView listView = (ListView)LifeItemView.pendingViews.get(id);
        bitmap = BitmapFactory.decodeFile(result[1]);
        // Only attached children are scanned; rows scrolled off screen read the cached file when
        // they are bound again.
        int count = listView.getChildCount();

        for(int i = 0; i < count; ++i)
        {
            if(!(listView.getChildAt(i) instanceof LifeItemView))
                continue;
        	LifeItemView listItem = (LifeItemView)listView.getChildAt(i);
            // Several rows can share one image id, so every match gets the bitmap; if the file
            // fails to decode, no row changes.
            if(id.equals(listItem.life.imageid) && bitmap != null)
                listItem.iconView.setImageBitmap(AppUtils.scaleBitmapDown(item.context, bitmap));
        }

        LifeItemView.pendingViews.remove(id);
    }

    protected final void onPreExecute()
    {
    }

    protected final void onProgressUpdate(Object values[])
    {
    }
}
