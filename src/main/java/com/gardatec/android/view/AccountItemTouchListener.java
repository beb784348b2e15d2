/*
 * Gives touch feedback on a popup row using the same sizes as the focus listener: enlarged text
 * and a 65-pixel height while touched, normal text and 60 pixels otherwise.
 */
package com.gardatec.android.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class AccountItemTouchListener implements View.OnTouchListener {

    final AccountListView list;

    private final int viewId;

    AccountItemTouchListener(final AccountListView list, final int viewId) {
        this.list = list;
        this.viewId = viewId;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN; other events keep the enlarged look only while the
        // row still reports itself pressed.
        if ((event.getAction() == 0) || (view.isPressed())) {
            ((TextView) view.findViewById(viewId))
                    .setTextSize(list.dialog.selectedTextSize);
            view.getLayoutParams().height = 65;
            list.requestLayout();
        } else {
            ((TextView) view.findViewById(viewId))
                    .setTextSize(list.dialog.normalTextSize);
            view.getLayoutParams().height = 60;
            list.requestLayout();
        }
        // Returning false leaves the event unconsumed, so the row's own click handling still runs.
        return false;
    }

}
