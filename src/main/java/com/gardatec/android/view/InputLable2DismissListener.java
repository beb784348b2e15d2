/*
 * Empty dialog button handler kept with its TenpayInputLable2 owner; a click runs no code here.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class InputLable2DismissListener implements DialogInterface.OnClickListener {

    final TenpayInputLable2 owner;

    InputLable2DismissListener(final TenpayInputLable2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
    }

}
