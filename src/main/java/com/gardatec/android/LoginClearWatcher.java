package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Any edit in the watched field empties the password field and sets cachedPasswd to null.
 */
final class LoginClearWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginClearWatcher(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    public final void afterTextChanged(Editable editable) {
        activity.passwordEdit.setText("");
        activity.cachedPasswd = null;
    }

    public final void beforeTextChanged(CharSequence charsequence, int i,
            int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    }
}
