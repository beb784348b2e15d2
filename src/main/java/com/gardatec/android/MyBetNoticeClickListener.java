package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class MyBetNoticeClickListener implements View.OnClickListener {
    final LotteryNoticeActivity activity;

    MyBetNoticeClickListener(LotteryNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.context,
                LotteryMyBetActivity.class);
        // Finishing after the bet screen starts keeps this notice screen out of the back stack.
        activity.startActivity(intent);
        activity.finish();
    }
}
