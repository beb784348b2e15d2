/*
 * List adapter for the recommendation screen that reads all its data from RecommendActivity: names
 * and image keys come from recommendData. Each icon key is looked up first in iconMap of bundled
 * drawables, then in extraMap of decoded bitmaps, then as a cached GIF on disk, which is decoded,
 * scaled and stored in extraMap. When all three miss, a placeholder is shown and a
 * RecommendImageDownloadThread fetches the file, which later leads getView to run again and find
 * it.
 */
package com.gardatec.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatec.android.util.AppUtils;

import java.io.File;

/**
 * 推荐列表的Adapter反馈适配器
 */
final class RecommendAdapter extends BaseAdapter{

    final RecommendActivity activity;
    private LayoutInflater inflater;
    public RecommendAdapter(RecommendActivity recommendActivity, Activity context) {
        this.activity = recommendActivity;
        inflater = LayoutInflater.from(context);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // The row count is the length of the names array, and it is zero until recommendData is
        // loaded; the image-key array is indexed with the same positions, so it must be at least
        // as long.
        return activity.recommendData!=null?activity.recommendData.getProducts_name().length:0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int p) {
        return p;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;

        // 如果列表项没有被创建，创建并将其子View放入ViewHolder 
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view. Its child views are
            // cached in a holder stored as the tag, so later calls skip findViewById.
            convertView = inflater.inflate(R.layout.qqservice_list_item, null);

            holder = new RecommendViewHolder(this);
            holder.icon = (ImageView)convertView.findViewById(R.id.list_icon);
            holder.label = (TextView)convertView.findViewById(R.id.list_text);

            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder)convertView.getTag();
        }

        // 显示列表项名称 
        holder.label.setText(activity.recommendData.getProducts_name()[position]);

        // 取得图标key
        String key = activity.recommendData.getProducts_imageid()[position];

        if(activity.iconMap.containsKey(key)){
            // 如果在默认图标库中找到，直接显示 
            holder.icon.setImageResource((Integer) activity.iconMap.get(key));
        } else if(activity.extraMap.containsKey(key)){
            // 如果已经在内存里，直接显示 
            holder.icon.setImageBitmap((Bitmap) activity.extraMap.get(key));
        } else {
            // 上面没有找到的情况下，看看本地有没有 
            String favimg = "/data/data/com.gardatec.android/cache/recommend_app_image/"+key+".gif";
            File fi = new File(favimg);
            if(fi.exists()){
                // 本地有，加载本地资源并显示 
                Bitmap bm = AppUtils.scaleBitmapByDensity(activity.context, BitmapFactory.decodeFile(favimg));
                holder.icon.setImageBitmap(bm);
                // The decoded bitmap is kept in extraMap, so later calls for the same key stop at
                // the second lookup and do not read the file again.
                activity.extraMap.put(key, bm);
            }else {
                // 本地没有和内存中都没有，使用默认，并开始下载图标 
                holder.icon.setImageResource(R.drawable.recommend_default);
                // The key to fetch is handed to the download thread through the activity's
                // cacheKey field, which the thread reads when it runs.
                activity.cacheKey = key;

                new RecommendImageDownloadThread(activity).start();
            }
        }

        return convertView;
    }
}
