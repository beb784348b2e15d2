/*
 * Confirm handler for the bank-card tip dialog that stores "1" under BankcardShowed in the given
 * preferences. commit writes synchronously, so the flag is saved before the handler returns.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class BankcardTipConfirmListener implements DialogInterface.OnClickListener {
    final RechargeBankCardActivity activity;
    private final SharedPreferences preferences;

    BankcardTipConfirmListener(RechargeBankCardActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("BankcardShowed", "1");
        editor.commit();
    }
}
