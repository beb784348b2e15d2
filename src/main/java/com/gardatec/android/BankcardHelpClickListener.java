/*
 * Click handler on LeshuaShortPayActivity that opens a bank card help dialog. The dialog is not
 * cancelable and its key listener consumes the search key, so its single button is the only way
 * out.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

final class BankcardHelpClickListener implements View.OnClickListener
{

    final LeshuaShortPayActivity activity;

    BankcardHelpClickListener(LeshuaShortPayActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(View view)
    {
        (new android.app.AlertDialog.Builder(activity.context)).setTitle(R.string.bankcard_how).setMessage(R.string.bankcard_how_content).setOnKeyListener(new BankcardSearchKeyListener(this)).setPositiveButton(R.string.understand, new BankcardHelpOkListener(this)).setCancelable(false).create().show();
    }
}
