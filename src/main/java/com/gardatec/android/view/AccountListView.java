/*
 * Vertical container for the account popup's rows. It also holds the state the row listeners
 * share: the owning dialog, its context, the dialog's item Vector and the index picked for
 * clearing.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Vector;

final class AccountListView extends LinearLayout {

    final MoreAccountDialog dialog;

    Context context = null;

    /**
     * Stays -1 until a clear button sets it.
     */
    int selectedIndex = -1;

    Vector items = null;

    public AccountListView(final MoreAccountDialog dialog, final Context context) {
        super(context);
        this.dialog = dialog;
        this.context = context;
        items = dialog.items;
        setOrientation(1);
        setFocusable(true);
    }
}
