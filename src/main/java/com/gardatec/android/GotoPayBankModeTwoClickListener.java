/*
 * Mirror of the new-card switch: it hides the editable bank fields, shows the history card rows,
 * sets payMode to 1 and then calls showHistoryBanks. With any payMode other than 0, the next-step
 * listener requires a non-empty history bank list instead of checking typed card details.
 */
package com.gardatec.android;

import android.view.View;

final class GotoPayBankModeTwoClickListener implements View.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankModeTwoClickListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.bankLabel.setVisibility(View.GONE);
        activity.nameEdit.setVisibility(View.GONE);
        activity.cardIdEdit.setVisibility(View.GONE);
        activity.locationLabel.setVisibility(View.GONE);
        activity.branchBankNameEdit.setVisibility(View.GONE);
        activity.historyBankLabel.setVisibility(View.VISIBLE);
        activity.nameHistoryText.setVisibility(View.VISIBLE);
        activity.cardIdHistoryText.setVisibility(View.VISIBLE);
        activity.locationHistoryText.setVisibility(View.VISIBLE);
        activity.branchBankNameHistoryText.setVisibility(View.VISIBLE);
        activity.payMode = 1;
        activity.updatePayModeButtons();
        activity.showHistoryBanks();

    }

}
