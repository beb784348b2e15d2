/*
 * A dialog button handler that does nothing on click. The suggestion screen stays open with its
 * input, and closing the dialog is left to the dialog itself.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class SuggestCancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final SuggestActivity activity;

    SuggestCancelDialogListener(SuggestActivity suggestactivity)
    {
        activity = suggestactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
