/*
 * Background thread that downloads the icon named by the activity's cacheKey into the on-disk
 * recommendation image cache. On success it posts fetchRunnable to the activity's handler, so the
 * list is rebuilt on the UI thread.
 */
package com.gardatec.android;

import com.gardatec.android.util.HttpDownloader;

import java.io.File;

/**
 * 下载推荐应用图标的线程
 */
final class RecommendImageDownloadThread extends Thread {

    final RecommendActivity activity;
    RecommendImageDownloadThread(RecommendActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        HttpDownloader downloader = new HttpDownloader();
        File cacheDir = new File("/data/data/com.gardatec.android/cache/recommend_app_image/");
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }else if(!cacheDir.isDirectory()){
            // A plain file occupying the cache path is deleted so that mkdirs can create the
            // directory in its place.
            cacheDir.delete();
            cacheDir.mkdirs();
        }

        if(downloader.downloadToFile("http://cl.wallet.example/images/client/android/"+activity.cacheKey+".gif",
                "/data/data/com.gardatec.android/cache/recommend_app_image/"+activity.cacheKey+".gif"
                )){
            // 下载成功，提示更新推荐列表 
            activity.netHelper.handler.post(activity.fetchRunnable);
        }
    }
}
