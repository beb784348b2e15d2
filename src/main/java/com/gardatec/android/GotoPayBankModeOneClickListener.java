/*
 * Switches the bank payment form to new-card entry. The read-only history rows are hidden and the
 * editable bank, name, card, location and branch fields are shown. payMode 0 is the value the
 * next-step listener treats as new-card payment. Afterwards bankLabel.notifyListener() re-fires
 * the bank label's listener.
 */
package com.gardatec.android;

import android.view.View;

final class GotoPayBankModeOneClickListener implements View.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankModeOneClickListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.historyBankLabel.setVisibility(View.GONE);
        activity.nameHistoryText.setVisibility(View.GONE);
        activity.cardIdHistoryText.setVisibility(View.GONE);
        activity.locationHistoryText.setVisibility(View.GONE);
        activity.branchBankNameHistoryText.setVisibility(View.GONE);
        activity.bankLabel.setVisibility(View.VISIBLE);
        activity.nameEdit.setVisibility(View.VISIBLE);
        activity.cardIdEdit.setVisibility(View.VISIBLE);
        activity.locationLabel.setVisibility(View.VISIBLE);
        activity.branchBankNameEdit.setVisibility(View.VISIBLE);
        activity.payMode = 0;
        activity.updatePayModeButtons();
        activity.bankLabel.notifyListener();
    }

}
