/*
 * Handles a tap on a row's clear button in the account popup. It works out which item the row
 * shows and stores that index as the list's selection. It then opens a confirmation dialog naming
 * the item and closes the popup. ClearHistoryOkListener reads the stored index later, so it must
 * be set before the dialog can be confirmed.
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.gardatec.android.R;

final class AccountClearClickListener implements View.OnClickListener {

    final AccountListView list;

    private final ImageButton button;

    AccountClearClickListener(final AccountListView list, final ImageButton button) {
        this.list = list;
        this.button = button;
    }

    @Override
    public final void onClick(final View clicked) {
        final View view = (View) button.getParent();
        // Example: the third row is child 4 (row, divider, row, divider, row), giving item 4 / 2 =
        // 2.
        final ViewGroup viewParent = (ViewGroup) view.getParent();
        // rows are separated by dividers, so every second child is an item
        list.selectedIndex = (viewParent.indexOfChild(view) / 2);

        final AlertDialog alertDialog = new AlertDialog.Builder(list.context)
                .setTitle(R.string.login_clear_account)
                .setMessage(
                        list.context.getString(R.string.clear_history_if_confirm)
                                + "\n"
                                + (String) list.items.elementAt(list.selectedIndex))
                .setPositiveButton(R.string.ok, new ClearHistoryOkListener(this))
                .setNegativeButton(R.string.cancel, new ClearHistoryCancelListener(this))
                .create();
        alertDialog.show();
        // The popup closes once the confirmation is shown, and cancelling does not reopen it.
        list.dialog.dismiss();

    }
}
