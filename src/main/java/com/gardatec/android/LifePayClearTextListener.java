/*
 * Confirm callback for LifePayActivity that empties the account field; nothing else on the screen
 * is reset.
 */
package com.gardatec.android;

import com.gardatec.android.view.ConfirmListener;

final class LifePayClearTextListener implements ConfirmListener {
    final LifePayActivity activity;

    LifePayClearTextListener(LifePayActivity activity1)
    {
        activity = activity1;
    }

    public final void confirm()
    {
        activity.accountEdit.setText(null);
    }
}
