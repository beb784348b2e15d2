/*
 * When the confirm button is tapped, starts request 1 with a progress message, but only once the
 * activity holds remitPay. Until then the tap does nothing.
 */
package com.gardatec.android;

import android.view.View;

final class RemitConfirmListener
    implements android.view.View.OnClickListener
{

    final RemitActivity activity;

    RemitConfirmListener(RemitActivity remitactivity)
    {
        activity = remitactivity;
    }

    @Override
    public final void onClick(View view)
    {
        if (activity.remitPay != null)
            activity.showProgressForResult(1, R.string.remit_confirm_progress);
    }
}
