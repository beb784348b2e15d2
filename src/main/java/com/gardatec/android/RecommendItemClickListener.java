/*
 * Item click handler for the recommendation list. It opens the item's URL with the session's skey
 * appended through an ACTION_VIEW intent, so the system picks the app that handles it.
 */
package com.gardatec.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.util.AppSession;

/**
 * 推荐列表项的点击事件侦听器
 */
final class RecommendItemClickListener implements AdapterView.OnItemClickListener {

    final RecommendActivity activity;
    RecommendItemClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        final String url = activity.recommendData.getProducts_url()[position];
        // Items without a URL ignore the click. A '?' at an index above zero means a query string
        // already exists, so skey is joined with '&'; otherwise it starts one with '?', for
        // example "a/b?x=1" becomes "a/b?x=1&skey=" followed by the key.
        if(null != url) {
            // 加skey 
            Uri uri = Uri.parse(
                    url.indexOf('?') > 0 ?
                            url + "&skey="+AppSession.getInstance().getLogin().skey :
                            url + "?skey="+AppSession.getInstance().getLogin().skey
                    );
        
            // 使用智能跳转 
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }
}
