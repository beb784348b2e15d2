/*
 * Confirm callback that reloads the company list on LifePayActivity and then empties the account
 * field.
 */
package com.gardatec.android;

import com.gardatec.android.view.ConfirmListener;

final class LifePayResetListener implements ConfirmListener {
    final LifePayActivity activity;

    LifePayResetListener(LifePayActivity activity1)
    {
        activity = activity1;
    }

    public final void confirm()
    {
        activity.loadCompanies();
        activity.accountEdit.setText(null);
    }
}
