/*
 * Tile that shows an app's icon and title and launches the app when tapped. One constructor takes
 * full AppData; the other takes only an id, whose title and icon come from ActionRegistry's
 * tables. The icon comes first from a built-in resource, then from a cached GIF in the cache
 * directory. Otherwise the button is recorded in pendingIcons under the image id and a
 * LoadImageTask is started for that id. A tap opens a registered activity for the id, else the
 * app's web address in MoreWebAppActivity, else a notice.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.R;
import com.gardatec.android.models.AppData;
import com.gardatec.android.util.ActionRegistry;
import com.gardatec.android.util.AppUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

public final class AppEntryView extends LinearLayout implements View.OnClickListener {
    /**
     * Shared by every tile: maps an image id to the button waiting for that image, and a later
     * tile with the same id replaces the earlier entry.
     */
    static HashMap pendingIcons = new HashMap();

    Context context;

    ImageButton iconButton;

    TextView titleView;

    AppData appData;

    String appId;

    String cacheDir;

    public AppEntryView(final Context context, final AppData data) {
        super(context);
        setupViews(context);

        // With null data the tile keeps the blank layout and a null appId, so taps do nothing.
        if (data != null) {
            appData = data;
            appId = data.appid;
            titleView.setText(data.name);
            // 图标，首先检查是否有预置图标
            if (applyPresetIcon(data.appid)) {
                return;
            }

            // 图标，如果没有则先检查是否有缓存，有则先显示缓存图标，否则开始下载
            final String imageId = data.imageid;
            if (imageId != null) {
                String iconPath = cacheDir + "/" + imageId + ".gif";
                File iconFile = new File(iconPath);
                if (iconFile.exists()) {
                    // A cached file that fails to decode is deleted and then fetched again below.
                    Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
                    if (bitmap != null) {
                        iconButton.setImageBitmap(AppUtils.scaleBitmapDown(this.context, bitmap));
                        return;
                    } else {
                        iconFile.delete();
                    }
                }
                pendingIcons.put(imageId, iconButton);
                // The button is registered before the task starts, keyed by the same id the task
                // receives.
                new LoadImageTask(this, (byte) 0).execute(imageId);
            }
        }

    }

    public AppEntryView(final Context context, final String id) {
        super(context);
        setupViews(context);
        appId = id;
        applyPresetIcon(id);

        if ((id != null)
                && (ActionRegistry.titleResources.containsKey(id))) {
            Integer titleRes = (Integer) ActionRegistry.titleResources.get(id);
            titleView.setText(titleRes.intValue());
        }
        // An empty or null id makes the tile invisible, but it still takes up its place in the
        // layout.
        if ((id == null) || (id.length() == 0)) {
            setVisibility(INVISIBLE);
        }
    }

    private void setupViews(final Context context) {
        this.context = context;
        // Both the tile and its icon button send taps to onClick, so a tap on either one launches
        // the app.
        setOnClickListener(this);
        cacheDir = context.getCacheDir().getAbsolutePath();

        LayoutInflater.from(context).inflate(R.layout.app_item, this, true);

        iconButton = ((ImageButton) findViewById(R.id.app_item_image));
        iconButton.setOnClickListener(this);
        titleView = ((TextView) findViewById(R.id.app_item_text));

    }

    private boolean applyPresetIcon(final String id) {
        boolean found = false;

        if ((id != null) && (ActionRegistry.iconResources.containsKey(id))) {
            iconButton.setImageResource(((Integer) ActionRegistry.iconResources
                    .get(id)).intValue());
            found = true;
        }

        return found;
    }

    @Override
    public final void onClick(final View view) {
        if (appId == null) {
            return;
        }

        final Intent intent = new Intent();

        // A registered activity class takes priority over any web address in appData.
        if (ActionRegistry.activityClasses.containsKey(appId)) {
            intent.setClassName(context,
                    (String) ActionRegistry.activityClasses.get(appId));
            context.startActivity(intent);
        } else {
            if ((appData != null) && (appData.url != null)) {
                intent.setClassName(context,
                        "com.gardatec.android.MoreWebAppActivity");
                intent.putExtra("url", URLDecoder.decode(appData.url));
                intent.putExtra("title", appData.name);
                context.startActivity(intent);
                return;

            }
            Toast.makeText(context, "该应用现暂时停用，敬请谅解！", Toast.LENGTH_LONG).show();
        }
    }

}
