/*
 * Hides the activity's viewPicButton (4 is View.INVISIBLE). It is posted on the button, so it runs
 * on the UI thread.
 */
package com.gardatec.android;

final class RepresentHideProgressTask
    implements Runnable
{

    final RepresentSaveThread thread;

    RepresentHideProgressTask(RepresentSaveThread representsavethread)
    {
        thread = representsavethread;
    }

    @Override
    public final void run()
    {
        thread.activity.viewPicButton.setVisibility(4);
    }
}
