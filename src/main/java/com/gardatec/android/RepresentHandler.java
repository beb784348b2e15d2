/*
 * Reacts to message 1 from RepresentSaveThread by showing the compressed ID card picture and
 * hiding the progress bar. Message 0 and any other code are ignored.
 */
package com.gardatec.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.gardatec.android.util.BitmapUtil;

final class RepresentHandler extends Handler
{

    final RepresentActivity activity;

    RepresentHandler(RepresentActivity representactivity)
    {
        activity = representactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 0:
        default:
            return;

        case 1:
            break;
        }
        // Nothing happens if there is no preview view. Visibility 8 is View.GONE.
        if (activity.previewImage != null)
        {
            RepresentActivity representactivity = activity;
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(RepresentActivity.getIdCardZipPicPath());
            activity.previewImage.setImageBitmap(bitmap);
            activity.progressBar.setVisibility(8);
            return;
        }
    }
}
