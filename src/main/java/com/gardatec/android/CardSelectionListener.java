package com.gardatec.android;

import com.gardatec.android.models.Card;
import com.gardatec.android.view.ConfirmListener;

final class CardSelectionListener implements ConfirmListener {
    final RechargePhoneCardActivity activity;

    CardSelectionListener(RechargePhoneCardActivity activity) {
        this.activity = activity;
    }

    public final void confirm() {
        int cardSelect = this.activity.cardSelector.getSelectedIndex();
        this.activity.valueSelector.setValues(((Card) this.activity.cardData.cards.get(cardSelect)).getCardvalue());
        this.activity.valueSelector.setSelection(-1);
        this.activity.valueSelector.setText(R.string.rechargephonecard_selectvalue_2);
        if (cardSelect >= 0 && cardSelect < this.activity.nameHints.size()) {
            this.activity.cardNumberInput.setHint((CharSequence) this.activity.nameHints.get(cardSelect));
            this.activity.passwordInput.setHint((CharSequence) this.activity.passwordHints.get(cardSelect));
        }
    }
}
