/*
 * Grows a popup row when it gains focus and shrinks it back when it loses focus. The row's text
 * switches between the dialog's selected and normal sizes, and its height switches between 65 and
 * 60 pixels.
 */
package com.gardatec.android.view;

import android.view.View;
import android.widget.TextView;

final class AccountItemFocusListener implements View.OnFocusChangeListener {

    final AccountListView list;

    private final int viewId;

    AccountItemFocusListener(final AccountListView list, final int viewId) {
        this.list = list;
        this.viewId = viewId;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            ((TextView) view.findViewById(viewId))
                    .setTextSize(list.dialog.selectedTextSize);
            view.getLayoutParams().height = 65;
            // requestLayout on the list makes the new row height take effect.
            list.requestLayout();
            return;
        }
        ((TextView) view.findViewById(viewId))
                .setTextSize(list.dialog.normalTextSize);
        view.getLayoutParams().height = 60;
        list.requestLayout();
    }
}
