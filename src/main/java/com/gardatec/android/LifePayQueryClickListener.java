/*
 * Query button handler for LifePayActivity that starts request 3 with the life payment progress
 * message, without checking any input.
 */
package com.gardatec.android;

import android.view.View;

final class LifePayQueryClickListener implements View.OnClickListener {
    final LifePayActivity activity;

    LifePayQueryClickListener(LifePayActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(View view)
    {
        activity.showProgressForResult(3, R.string.life_pay_progress);
    }
}
