/*
 * A dialog button handler that closes SuggestActivity by calling finish(), dropping whatever the
 * user had typed. The button index is not used.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class SuggestExitDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final SuggestActivity activity;

    SuggestExitDialogListener(SuggestActivity suggestactivity)
    {
        activity = suggestactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
