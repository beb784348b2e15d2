/*
 * Pay button handler for LifePayActivity that checks the account field before starting the account
 * check.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

final class LifePayPayClickListener implements View.OnClickListener {
    final LifePayActivity activity;

    LifePayPayClickListener(LifePayActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(View view)
    {
        // An empty account shows a long toast (duration 1 is Toast.LENGTH_LONG) and stops;
        // otherwise request 2 runs with the account check progress message.
        if(activity.accountEdit.getText().toString() == null || activity.accountEdit.getText().toString().length() == 0)
        {
            Toast.makeText(activity.context, R.string.alert_lifepay_account_null, 1).show();
            return;
        } else
        {
            activity.showProgressForResult(2, R.string.check_account_progress);
            return;
        }
    }
}
