/*
 * A background thread that decodes the ID card picture, writes it again as a JPEG at quality 50 to
 * the zip picture path, deletes the source file and then sends message 1 to the activity's
 * handler. Changes to views are posted to viewPicButton with a 200 ms delay because this thread
 * does not touch views itself.
 */
package com.gardatec.android;

import android.graphics.Bitmap;

import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class RepresentSaveThread extends Thread
{

    final RepresentActivity activity;

    RepresentSaveThread(RepresentActivity representactivity)
    {
        activity = representactivity;
    }

    @Override
    public final void run()
    {
        RepresentActivity representactivity = activity;
        String s = RepresentActivity.getIdCardPicPath();
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(s);
        // If the source cannot be decoded, the button is hidden and nothing is written, deleted or
        // sent.
        if (bitmap == null)
        {
            activity.viewPicButton.postDelayed(new RepresentHideProgressTask(this), 200L);
            return;
        }
        // The button is made visible before compressing starts.
        activity.viewPicButton.postDelayed(new RepresentShowProgressTask(this), 200L);
        RepresentActivity representactivity1 = activity;
        String s1 = RepresentActivity.getIdCardZipPicPath();
        File file = new File(s1);
        FileOutputStream fileoutputstream = null;
        // write a compressed copy of the picture, then remove the original
        try
        {
            file.createNewFile();
            fileoutputstream = new FileOutputStream(file);
            // Quality 50 out of 100. An exception here is only printed, and the steps below still
            // run.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 50, fileoutputstream);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if (fileoutputstream != null)
                try
                {
                    fileoutputstream.flush();
                    fileoutputstream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
        }
        // The original is deleted whether or not the write succeeded, because errors above do not
        // end the method.
        AppUtils.deleteFile(s);
        // Message 1 makes RepresentHandler load the compressed file into the preview.
        activity.handler.sendEmptyMessage(1);
    }
}
