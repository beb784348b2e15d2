/*
 * Runnable that reloads the query records with loadRecords(true), the same call the period confirm
 * uses.
 */
package com.gardatec.android;

final class PhoneCardQueryRefreshRunnable implements Runnable {
    final RechargePhoneCardQueryActivity activity;

    PhoneCardQueryRefreshRunnable(RechargePhoneCardQueryActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.loadRecords(true);
    }
}
