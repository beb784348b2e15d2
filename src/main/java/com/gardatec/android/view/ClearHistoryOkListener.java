/*
 * Confirms clearing an account. It uses the index stored by AccountClearClickListener to remove
 * that row from the popup list, then tells the handler with code -2, the item in obj and its index
 * in arg1.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;
import android.os.Message;

final class ClearHistoryOkListener implements DialogInterface.OnClickListener {

    final AccountClearClickListener owner;

    ClearHistoryOkListener(final AccountClearClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        final Message message = Message.obtain(owner.list.dialog.handler, -2);
        message.obj = owner.list.items.elementAt(owner.list.selectedIndex);
        message.arg1 = owner.list.selectedIndex;
        // Example: item 2 is row child 4 and its leading divider is child 3; item 0 has no divider
        // before it.
        owner.list.removeViewAt(owner.list.selectedIndex * 2);
        if (owner.list.selectedIndex > 0)
            owner.list.removeViewAt(owner.list.selectedIndex * 2 - 1);
        owner.list.dialog.handler.dispatchMessage(message);
    }

}
