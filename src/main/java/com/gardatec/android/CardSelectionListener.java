/*
 * Runs after a card company is chosen. It refills the value picker with that card's values, clears
 * the selection and shows the selection prompt, then swaps the number and password hints.
 */
package com.gardatec.android;

import com.gardatec.android.models.Card;
import com.gardatec.android.view.ConfirmListener;

final class CardSelectionListener implements ConfirmListener {
    final RechargePhoneCardActivity activity;

    CardSelectionListener(RechargePhoneCardActivity activity) {
        this.activity = activity;
    }

    public final void confirm() {
        int cardSelect = this.activity.companyInput.getSelectedIndex();
        this.activity.valueInput.setItems(((Card) this.activity.queryCard.cards.get(cardSelect)).getCardvalue());
        this.activity.valueInput.setSelectedIndex(-1);
        this.activity.valueInput.setText(R.string.rechargephonecard_selectvalue_2);
        // The hints change only for indices inside numberHints, and passHints is read with that
        // same index.
        if (cardSelect >= 0 && cardSelect < this.activity.numberHints.size()) {
            this.activity.cardNoInput.setHint((CharSequence) this.activity.numberHints.get(cardSelect));
            this.activity.cardPassInput.setHint((CharSequence) this.activity.passHints.get(cardSelect));
        }
    }
}
