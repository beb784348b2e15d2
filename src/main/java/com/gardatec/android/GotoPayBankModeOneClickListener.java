package com.gardatec.android;

import android.view.View;

final class GotoPayBankModeOneClickListener implements View.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankModeOneClickListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    /**
     * New-card mode: hides the history views, shows the manual entry fields and sets payMode 0,
     * which the Next and Submit listeners branch on.
     */
    public void onClick(View v) {
        activity.historyBankList.setVisibility(View.GONE);
        activity.historyTitle.setVisibility(View.GONE);
        activity.historyCardText.setVisibility(View.GONE);
        activity.historyDetail.setVisibility(View.GONE);
        activity.historyTip.setVisibility(View.GONE);
        activity.bankSelector.setVisibility(View.VISIBLE);
        activity.trueNameInput.setVisibility(View.VISIBLE);
        activity.cardNumberInput.setVisibility(View.VISIBLE);
        activity.cityText.setVisibility(View.VISIBLE);
        activity.branchBankInput.setVisibility(View.VISIBLE);
        activity.payMode = 0;
        activity.onPayModeChanged();
        activity.bankSelector.refresh();
    }

}
