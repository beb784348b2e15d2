/*
 * Closes the detail action dialog. If the messenger package named in the code is installed, it
 * copies the contact number shown on screen to the clipboard and asks whether to open that app;
 * otherwise it shows a toast.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

final class CopyQqClickListener implements View.OnClickListener {
    final RechargePhoneCardQueryDetailActivity activity;

    CopyQqClickListener(RechargePhoneCardQueryDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.actionDialog.dismiss();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which jumps
            // to the toast below before anything is copied.
            this.activity.context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            ((ClipboardManager) this.activity.getSystemService("clipboard")).setText(this.activity.qqView.getText().toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
            builder.setTitle((int) R.string.phone_recharge_his_copy_qq_title);
            builder.setMessage((int) R.string.phone_recharge_his_copy_qq_content);
            builder.setPositiveButton((int) R.string.ok, new OpenQqConfirmListener(this));
            builder.setNegativeButton((int) R.string.cancel, new CopyQqCancelListener(this));
            // Cancelable, unlike the bank-card dialogs, so back also dismisses it.
            builder.setCancelable(true);
            builder.create();
            builder.show();
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this.activity.context, (int) R.string.phone_recharge_his_noqq, Toast.LENGTH_LONG).show();
        }
    }
}
