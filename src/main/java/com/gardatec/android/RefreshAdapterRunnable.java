/*
 * Runnable that calls notifyDataSetChanged on BuyQQServiceActivity's adapter so its list redraws;
 * it touches views, so it has to run on the UI thread.
 */
package com.gardatec.android;

/**
 * 更新列表数据线程。<br>
 */
final class RefreshAdapterRunnable implements Runnable {
    final BuyQQServiceActivity activity;

    RefreshAdapterRunnable( BuyQQServiceActivity buyQQServiceActivity ) {
        this.activity = buyQQServiceActivity;
    }

    /*
     * (non Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // 刷新列表数据。
        activity.adapter.notifyDataSetChanged();
    }
}
