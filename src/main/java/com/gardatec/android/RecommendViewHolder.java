/*
 * Per-row holder that RecommendAdapter stores as a row's tag, caching the icon and label views so
 * that recycled rows skip view lookups.
 */
package com.gardatec.android;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 推荐列表项元素Holder<br>
 */
final class RecommendViewHolder {
    final RecommendAdapter adapter;
    RecommendViewHolder(RecommendAdapter recommendAdapter){
        this.adapter = recommendAdapter;
    }

    ImageView icon;
    TextView label;
}
