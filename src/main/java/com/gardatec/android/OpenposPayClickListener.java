/*
 * Starts a card payment through an external payment app. It first checks the app is installed,
 * then validates the amount, then launches the app with signed extras through
 * startActivityForResult with request code 0, so the outcome returns to the activity. If the app
 * is missing, a non-cancelable prompt offers installing it (DownloadApkClickListener) or leaving
 * the screen (FinishActivityClickListener), with the first search key press swallowed.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.Md5Util;

final class OpenposPayClickListener implements View.OnClickListener {
    final RechargeBankCardActivity activity;

    OpenposPayClickListener(RechargeBankCardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        PackageManager pm = this.activity.getPackageManager();
        try {
            // This call is only an installed check: getApplicationIcon throws
            // NameNotFoundException when the package is missing, which jumps to the install prompt
            // at the end.
            pm.getApplicationIcon("com.openpos.android.openpos");
            String amount = this.activity.amountInput.getText().toString();
            int checkType = InputValidator.checkMoney(amount);
            if (checkType > 0) {
                // checkType is a string resource id here, so makeText shows that message.
                Toast.makeText(this.activity, checkType, Toast.LENGTH_LONG).show();
            } else if (Double.parseDouble(amount) > 500.0d) {
                Toast.makeText(this.activity, (int) R.string.bankcard_amount_alert, Toast.LENGTH_LONG).show();
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.openpos.android.openpos", "com.openpos.android.openpos.CallFromApp"));
                    intent.putExtra("openpos_call_type", "1");
                    intent.putExtra("openpos_application_id", "1");
                    intent.putExtra("openpos_token_id", AppSession.getInstance().getLogin().skey);
                    intent.putExtra("openpos_application_user_id", AppSession.getInstance().getTransSeq());
                    intent.putExtra("openpos_application_user_name", AppSession.getInstance().getLogin().purchaser_true_name);
                    // The amount goes out converted by yuanToFen, and the same conversion is
                    // repeated for the signature so the two values match.
                    intent.putExtra("openpos_amount", AppUtils.yuanToFen(amount));
                    // Signature source: the parameters in name order, followed by the shared key
                    StringBuffer signSrcBuffer = new StringBuffer();
                    // Each signed value must equal its extra exactly, so changing an extra without
                    // changing its line here makes the sent signature disagree with the extras.
                    signSrcBuffer.append("openpos_amount=").append(AppUtils.yuanToFen(amount));
                    signSrcBuffer.append("&openpos_application_id=1");
                    signSrcBuffer.append("&openpos_application_user_id=").append(AppSession.getInstance().getTransSeq());
                    signSrcBuffer.append("&openpos_application_user_name=").append(AppSession.getInstance().getLogin().purchaser_true_name);
                    signSrcBuffer.append("&openpos_call_type=1");
                    signSrcBuffer.append("&openpos_token_id=").append(AppSession.getInstance().getLogin().skey);
                    signSrcBuffer.append("&key=").append("YOUR_OPENPOS_SIGN_KEY");
                    Object[] objArr = new Object[]{"sign src = ", signSrcBuffer.toString()};
                    // The MD5 digest of the whole string is sent as openpos_sign alongside the
                    // extras.
                    String sign = Md5Util.stringMd5(signSrcBuffer.toString());
                    Object[] objArr2 = new Object[]{"sign md5 = ", sign};
                    intent.putExtra("openpos_sign", sign);
                    this.activity.startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e2) {
            new AlertDialog.Builder(this.activity.context).setTitle((int) R.string.reminder).setMessage((int) R.string.bankcard_download).setOnKeyListener(new DownloadDialogKeyListener(this)).setPositiveButton((int) R.string.ok, new DownloadApkClickListener(this)).setNegativeButton((int) R.string.utils_consider_later, new FinishActivityClickListener(this)).setCancelable(false).create().show();
        }
    }
}
