/*
 * Runnable that makes RecommendActivity reload its recommendation data through loadRecommendData;
 * when and on which thread it runs is left to whoever schedules it.
 */
package com.gardatec.android;

/**
 * 刷新推荐列表的线程
 */
final class RecommendRefreshRunnable implements Runnable {
    final RecommendActivity activity;
    RecommendRefreshRunnable(RecommendActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // 重新载入推荐数据
        activity.loadRecommendData();
    }
}
