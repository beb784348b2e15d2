/*
 * List row showing a Life item's name and icon. bind() picks the icon in this order: a bundled
 * drawable for a few fixed image ids, then a decodable <imageid>.gif in the app cache directory,
 * and otherwise the default icon while a LifeImageLoadTask downloads the file. pendingViews is
 * shared by all rows and maps an image id to the ListView waiting for it. While an id is in that
 * map no second download starts, and the finished task uses the entry to find the rows to update.
 */
package com.gardatec.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.android.models.Life;
import com.gardatec.android.util.AppUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

final class LifeItemView extends LinearLayout {
    /**
     * Image id to ListView for downloads in progress; entries are added in bind and removed by
     * LifeImageLoadTask.
     */
    static Map pendingViews;
    /**
     * Image ids with an icon bundled in the app; these never touch the cache or the network.
     */
    private static Map iconResources;

    Context context;
    String cacheDir;
    public Life life;
    private ListView listView;
    private TextView nameText;
    ImageView iconView;

    static {
        //noinspection rawtypes
        pendingViews = new Hashtable();
        iconResources = new Hashtable();
        iconResources.put("10013", Integer.valueOf(R.drawable.icon_water));
        iconResources.put("10015", Integer.valueOf(R.drawable.icon_tele_fee));
        iconResources.put("10014", Integer.valueOf(R.drawable.icon_electricity));
        iconResources.put("10012", Integer.valueOf(R.drawable.icon_coal));
        iconResources.put("10016", Integer.valueOf(R.drawable.icon_heating_fee));
    }

    public LifeItemView(Context context1, ListView listview, Life life1)
    {
        super(context1);
        context = context1;
        life = life1;
        listView = listview;
        // Captured once; LifeImageLoadTask reads it through item to build the same <id>.gif path
        // that bind checks.
        cacheDir = context1.getCacheDir().getAbsolutePath();
        ((LayoutInflater)context1.getSystemService("layout_inflater")).inflate(R.layout.qqservice_list_item, this);
        nameText = (TextView)findViewById(R.id.list_text);
        iconView = (ImageView)findViewById(R.id.list_icon);
        // Runs last because it writes to both views found above.
        bind(life);
    }

    /**
     * Also called by LifePayListAdapter when a row is recycled, so every branch sets iconView;
     * otherwise the previous item's icon would stay.
     */
    public final void bind(Object obj){
        Bitmap bitmap;
        life = (Life)obj;
        nameText.setText(life.name);

        // icons come from the bundled resources, the cache directory or a background download
        if(life.imageid != null && !pendingViews.containsKey(life.imageid)) {
            Object resource = iconResources.get(life.imageid);
            if(resource != null) {
                iconView.setImageResource(((Integer)iconResources.get(life.imageid)).intValue());
            } else {
                String iconPath = (new StringBuilder(String.valueOf(cacheDir))).append("/").append(life.imageid).append(".gif").toString();
                File file = new File(iconPath);
                if(!file.exists()) {
                    iconView.setImageResource(R.drawable.icon_default_life);
                    // Registered before execute, so onPostExecute, which runs later on the UI
                    // thread, finds the list under this id.
                    pendingViews.put(life.imageid, listView);
                    new LifeImageLoadTask(this, (byte)0).execute(new String[] {
                        life.imageid
                    });
                } else {
                    // A file that exists but does not decode, for example a truncated one, is
                    // deleted so the next bind downloads it again.
                    bitmap = BitmapFactory.decodeFile(iconPath);
                    if(bitmap != null)
                        iconView.setImageBitmap(AppUtils.scaleBitmapDown(context, bitmap));
                    else {
                        file.delete();
                        iconView.setImageResource(R.drawable.icon_default_life);
                    }
                }
            }
        } else {
            // Reached when there is no image id or a download for it is already pending; that task
            // sets the bitmap on this row if it is still showing the id.
            iconView.setImageResource(R.drawable.icon_default_life);
        }
    }
}
