package com.gardatec.android;

import android.view.View;

final class GotoPayBankModeTwoClickListener implements View.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankModeTwoClickListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    /**
     * History-card mode, the reverse of mode one: payMode 1, and the saved banks are loaded.
     */
    public void onClick(View v) {
        activity.bankSelector.setVisibility(View.GONE);
        activity.trueNameInput.setVisibility(View.GONE);
        activity.cardNumberInput.setVisibility(View.GONE);
        activity.cityText.setVisibility(View.GONE);
        activity.branchBankInput.setVisibility(View.GONE);
        activity.historyBankList.setVisibility(View.VISIBLE);
        activity.historyTitle.setVisibility(View.VISIBLE);
        activity.historyCardText.setVisibility(View.VISIBLE);
        activity.historyDetail.setVisibility(View.VISIBLE);
        activity.historyTip.setVisibility(View.VISIBLE);
        activity.payMode = 1;
        activity.onPayModeChanged();
        activity.loadHistoryBanks();

    }

}
