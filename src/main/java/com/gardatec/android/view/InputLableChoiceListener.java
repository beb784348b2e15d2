/*
 * Applies a pick from a TenpayInputLable choice dialog, then closes the dialog.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;
import android.widget.TextView;

final class InputLableChoiceListener implements DialogInterface.OnClickListener {

    final TenpayInputLable owner;

    InputLableChoiceListener(final TenpayInputLable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        // Example: with current index 2, picking 2 while not locked changes nothing and calls no
        // confirm; when locked, the same pick is applied and confirmed again.
        if ((which != owner.selectedIndex) || (owner.locked)) {
            owner.selectedIndex = which;
            owner.setText(owner.items[which], TextView.BufferType.SPANNABLE);
            if (owner.listener != null)
                owner.listener.confirm();
        }
        dialog.dismiss();
    }

}
