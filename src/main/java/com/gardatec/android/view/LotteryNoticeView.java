/*
 * Row for one lottery draw notice: shows the issue, the drawn numbers, the lottery's name and
 * icon, and opens details through LotteryNoticeClickListener when tapped. The name and icon come
 * from the session's LotteryConf for the notice type; with no configuration, they stay as the
 * layout defines them. Six known types use built-in drawables. Any other type uses its configured
 * icon id, shown from a cached GIF when it decodes and otherwise downloaded by LotteryImageTask.
 * That task finds this row's ImageView through the static pendingIcons map.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.R;
import com.gardatec.android.models.LotteryConf;
import com.gardatec.android.models.LotteryNotice.LotteryNoticeItem;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

import java.io.File;
import java.util.HashMap;

public final class LotteryNoticeView extends LinearLayout {
    /**
     * Shared across rows: maps an icon id to the ImageView waiting for that icon; LotteryImageTask
     * removes an entry once the file is found.
     */
    static HashMap pendingIcons = new HashMap();

    Context context;

    String cacheDir;

    LotteryNoticeItem noticeItem;

    private ImageView iconView;

    private TextView typeView;

    private TextView issueView;

    private TextView noticeView;

    public LotteryNoticeView(final Context context,
            final LotteryNoticeItem item) {
        super(context);
        this.context = context;
        cacheDir = context.getCacheDir().getAbsolutePath();
        LayoutInflater.from(context).inflate(R.layout.lottery_notice_view, this,
                true);

        iconView = ((ImageView) findViewById(R.id.lottery_image));
        typeView = ((TextView) findViewById(R.id.lottery_type));
        issueView = ((TextView) findViewById(R.id.lottery_issue));
        noticeView = ((TextView) findViewById(R.id.lottery_notice));

        noticeItem = item;

        LotteryConf conf = (LotteryConf) AppSession.getInstance().getLotteryConf().details
                .get(noticeItem.getType());
        issueView.setText(item.issue);
        String codes = item.codes;
        // Falls back to winNum when codes is null; with neither, the notice text is left unset.
        if (codes == null) {
            codes = item.winNum;
        }

        if (codes != null) {
            int separatorIndex = codes.indexOf('|');
            // Both replacements keep the length, so separatorIndex still marks the same place.
            String displayCodes = codes.replace('|', ' ').replace(',', ' ');

            // Example: "01,05,12|07" has the separator at 8 and shows "01 05 12 07", with
            // characters 8 to 11 coloured; a separator at index 0, or none at all, gives plain
            // text.
            if (separatorIndex > 0) {
                noticeView.setText(displayCodes, TextView.BufferType.SPANNABLE);
                // the numbers after the separator are shown in blue
                ((Spannable) noticeView.getText()).setSpan(new ForegroundColorSpan(
                        -16776961), separatorIndex, displayCodes.length(), 33);
            } else {
                noticeView.setText(displayCodes);
            }
        }

        if (conf != null) {
            typeView.setText(conf.name);

            String iconIndex = null;

            // Built-in drawables go in the background, while cached or downloaded icons below are
            // set as the image.
            if ("ssq".equals(noticeItem.getType()))
                iconView.setBackgroundResource(R.drawable.lottery_ssq);
            else if ("ssc".equals(noticeItem.getType()))
                iconView.setBackgroundResource(R.drawable.lottery_ssc);
            else if ("qlc".equals(noticeItem.getType()))
                iconView.setBackgroundResource(R.drawable.lottery_qlc);
            else if ("dlt".equals(noticeItem.getType()))
                iconView.setBackgroundResource(R.drawable.lottery_dlt);
            else if ("3d".equals(noticeItem.getType()))
                iconView.setBackgroundResource(R.drawable.lottery_3d);
            else if ("155".equals(noticeItem.getType()))
                iconView.setBackgroundResource(R.drawable.lottery_155);
            else {
                iconIndex = conf.iconindex;
            }

            if (iconIndex != null) {// 有自定义图标，先显示缓存，在异步下载网络图标
                String iconPath = cacheDir + "/" + iconIndex + ".gif";
                File iconFile = new File(iconPath);
                if (iconFile.exists()) {// 存在缓存，开始读取缓存图片。
                    Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
                    if (bitmap != null) {// 合法，继续显示
                        iconView.setImageBitmap(AppUtils.scaleBitmapDown(this.context, bitmap));
                    } else {
                        // An undecodable cached file is deleted and fetched again.
                        iconFile.delete();
                        pendingIcons.put(iconIndex, iconView);
                        new LotteryImageTask(this, (byte) 0).execute(iconIndex);// 开始下载
                    }
                } else {
                    pendingIcons.put(iconIndex, iconView);
                    new LotteryImageTask(this, (byte) 0).execute(iconIndex);// 开始下载
                }
            }
        }

        // Set even without a configuration, since the click listener handles that case itself.
        setOnClickListener(new LotteryNoticeClickListener(this));

    }
}
