/*
 * Clickable text span for the find-password screen. A tap shows a long toast with fixed text,
 * using the activity's context, and does nothing else.
 */
package com.gardatec.android;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

/**
 * 找回
 */
final class FindPasswordLinkSpan extends ClickableSpan {

    final FindPasswordActivity activity;

    FindPasswordLinkSpan(final FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View widget) {
        Toast.makeText(activity.context, "aaa", Toast.LENGTH_LONG).show();
    }

}
