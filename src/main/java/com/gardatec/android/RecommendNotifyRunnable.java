/*
 * Runnable that tells the recommendation adapter its data changed so the visible rows are rebuilt;
 * it touches views, so it has to run on the UI thread.
 */
package com.gardatec.android;

/**
 * 提示更新推荐列表的线程
 */
final class RecommendNotifyRunnable implements Runnable {
    final RecommendActivity activity;
    RecommendNotifyRunnable(RecommendActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // 提示更新推荐列表
        activity.recommendAdapter.notifyDataSetChanged();
    }
}
