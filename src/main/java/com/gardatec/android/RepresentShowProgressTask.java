/*
 * Makes the activity's viewPicButton visible (0 is View.VISIBLE). RepresentSaveThread posts it on
 * the button, so it runs on the UI thread.
 */
package com.gardatec.android;

final class RepresentShowProgressTask
    implements Runnable
{

    final RepresentSaveThread thread;

    RepresentShowProgressTask(RepresentSaveThread representsavethread)
    {
        thread = representsavethread;
    }

    @Override
    public final void run()
    {
        thread.activity.viewPicButton.setVisibility(0);
    }
}
