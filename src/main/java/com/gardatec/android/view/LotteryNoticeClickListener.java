/*
 * Opens details for a tapped lottery notice by looking up its type in the session's lottery
 * configuration. When a configuration exists and its owner field is "0", it opens
 * MoreWebAppActivity on that lottery's bonus_30 address. Otherwise it opens
 * LotteryNoticeHistoryActivity for the type.
 */
package com.gardatec.android.view;

import android.content.Intent;
import android.view.View;

import com.gardatec.android.LotteryNoticeHistoryActivity;
import com.gardatec.android.MoreWebAppActivity;
import com.gardatec.android.models.LotteryConf;
import com.gardatec.android.util.AppSession;

import java.net.URLDecoder;

final class LotteryNoticeClickListener implements View.OnClickListener {

    final LotteryNoticeView owner;

    LotteryNoticeClickListener(final LotteryNoticeView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        LotteryConf conf = (LotteryConf) AppSession.getInstance().getLotteryConf().details
                .get(owner.noticeItem.getType());

        if ((conf != null) && ("0".equals(conf.owner))) {
            final Intent intent = new Intent(owner.context, MoreWebAppActivity.class);
            final StringBuilder b = new StringBuilder();
            b.append(conf.bonus_30);
            b.append("&bc_type=");
            b.append(conf.type);
            // The whole joined string is URL-decoded: bonus_30 "pay%3Fx=1" with type "ssq" becomes
            // "pay?x=1&bc_type=ssq".
            intent.putExtra("url", URLDecoder.decode(b.toString()));
            intent.putExtra("title", conf.name);
            owner.context.startActivity(intent);
        } else {
            // Also taken when no configuration exists for the type.
            final Intent intent2 = new Intent();
            intent2.setClass(owner.context, LotteryNoticeHistoryActivity.class);
            intent2.putExtra("lottery_type", owner.noticeItem.getType());
            owner.context.startActivity(intent2);
        }
    }
}
