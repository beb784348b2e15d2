package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.util.AppUtils;

final class AccountDetailConfirmListener implements DialogInterface.OnClickListener {
    final AccountDetailActivity activity;  

    AccountDetailConfirmListener(AccountDetailActivity activity0) {
        activity = activity0;
    }

    /**
     * Order matters: typeName is updated from typeIndex before the details are reloaded and
     * load(true) runs.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.typeName = AppUtils.getTypeName(activity.typeIndex);
        AccountDetailActivity.reloadDetails(activity);
        activity.load(true);
    }
}
