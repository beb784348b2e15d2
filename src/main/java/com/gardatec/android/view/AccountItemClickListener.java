/*
 * Picking a row closes the account popup and reports the choice to the popup's handler as message
 * code -1, with the item string in obj and its index in arg1.
 */
package com.gardatec.android.view;

import android.os.Message;
import android.view.View;

final class AccountItemClickListener implements View.OnClickListener {

    final AccountListView list;

    private final String item;

    private final int position;

    AccountItemClickListener(final AccountListView list, final String item,
            final int position) {
        this.list = list;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        list.dialog.dismiss();
        final Message message = Message.obtain(list.dialog.handler, -1);
        message.obj = item;
        message.arg1 = position;
        // dispatchMessage runs the handler at once on this thread rather than queuing it.
        list.dialog.handler.dispatchMessage(message);
    }
}
