/*
 * Routes the start screen by message code. Code 0 opens MainUIActivity and then closes the start
 * activity, -1 only closes it, and any other code is ignored.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class StartNavigationHandler extends Handler
{

    final StartActivity activity;

    StartNavigationHandler(StartActivity startactivity)
    {
        activity = startactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        // There is no break, so code 0 also runs finish() under case -1.
        case 0:
            Intent intent = new Intent(activity.context, MainUIActivity.class);
            activity.context.startActivity(intent);
            // fall through: the start screen closes in both cases
        case -1:
            activity.finish();
            break;

        default:
            break;
        }
    }
}
