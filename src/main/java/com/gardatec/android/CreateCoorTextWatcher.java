package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the amount to pay through refreshPayAmount after every edit of the watched field, including
 * deletions that leave it empty.
 */
final class CreateCoorTextWatcher implements TextWatcher {
    final LotteryCreateCoorActivity activity;

    CreateCoorTextWatcher(LotteryCreateCoorActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        LotteryCreateCoorActivity.refreshPayAmount(activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
