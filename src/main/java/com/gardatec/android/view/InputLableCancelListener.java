/*
 * Cancel button for a TenpayInputLable choice dialog: closes the dialog and leaves the current
 * selection and text unchanged.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;

final class InputLableCancelListener implements DialogInterface.OnClickListener {

    final TenpayInputLable owner;

    InputLableCancelListener(final TenpayInputLable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        dialog.dismiss();
    }

}
