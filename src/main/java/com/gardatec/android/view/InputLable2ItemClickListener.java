/*
 * Applies a list pick to a TenpayInputLable2: stores the index, shows items[which] as spannable
 * text, notifies the owner and closes its choice dialog.
 */
package com.gardatec.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class InputLable2ItemClickListener implements AdapterView.OnItemClickListener {

    final TenpayInputLable2 owner;

    InputLable2ItemClickListener(final TenpayInputLable2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
            final View view, final int which, final long id) {
        owner.selectedIndex = which;
        owner.setText(owner.items[which], TextView.BufferType.SPANNABLE);
        // Runs after the update, so the new choice is already visible.
        owner.notifyListener();
        owner.choiceDialog.dismiss();
    }

}
