/*
 * Commit button handler that starts the activity's progress flow with code 1 and the commit
 * progress message.
 */
package com.gardatec.android;

import android.view.View;

final class PhoneCardCommitClickListener implements View.OnClickListener {
    final RechargePhoneCardActivity activity;

    PhoneCardCommitClickListener(RechargePhoneCardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.showProgressForResult(1, R.string.commit_progress);
    }
}
