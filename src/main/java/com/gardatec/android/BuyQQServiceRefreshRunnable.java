/*
 * Runnable that reloads the activity's data from its cache through loadFromCache.
 */
package com.gardatec.android;

final class BuyQQServiceRefreshRunnable implements Runnable {
    final BuyQQServiceActivity activity;

    BuyQQServiceRefreshRunnable(BuyQQServiceActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.loadFromCache();
    }
}
