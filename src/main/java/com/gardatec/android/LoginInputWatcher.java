package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginInputWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginInputWatcher(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    /**
     * Lengths 26 to 31, and 33 or more, clear the password; 25 or less, or exactly 32, keep it.
     */
    public final void afterTextChanged(Editable editable) {
        // Input longer than 25 characters clears the password field, unless it is exactly 32 long
        if (editable.length() > 25 && editable.length() != 32) {
            activity.passwordEdit.setText("");
        }
        // cachedPasswd is dropped on every edit, whatever the length.
        activity.cachedPasswd = null;
    }

    public final void beforeTextChanged(CharSequence charsequence, int i,
            int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    }

}
