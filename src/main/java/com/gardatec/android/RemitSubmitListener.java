/*
 * Validates the remittance form on submit and either shows the first error as a toast or starts
 * request 0. The checks run in a fixed order: amount format, amount against remitPay.limit,
 * recipient name, the fields for the selected remittance type, and finally the login's certificate
 * state. Each failing check returns at once, so one tap shows at most one message.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;

final class RemitSubmitListener implements View.OnClickListener
{

    final RemitActivity activity;

    RemitSubmitListener(RemitActivity remitactivity)
    {
        activity = remitactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // The type index selects which extra fields the switch below checks. An index other than
        // 0, 1 or 2 adds no checks.
        int i = activity.remitTypeLabel.getSelectedIndex();
        String s1 = activity.amountInput.getText().toString();
        // Returns 0 for valid input. Any other value is a string resource id and is shown directly
        // as the toast text.
        int i1 = InputValidator.checkMoney(s1);
        if (i1 != 0)
        {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity.context, i1, 1).show();
        } else
        {
            // the limit is given in cents, the input in yuan
            if (activity.remitPay != null && activity.remitPay.limit != null && Double.valueOf(Double.parseDouble(s1) * 100D).doubleValue() > Double.parseDouble(activity.remitPay.limit))
            {
                // Example: 12.50 yuan becomes 1250 and is refused against a limit of "1000". The
                // check runs only when remitPay and its limit are present.
                Toast.makeText(activity.context, R.string.remit_pay_limint_hint, 1).show();
                return;
            }
            String s2 = activity.nameInput.getText().toString();
            int i2;
            if (s2 == null || "".equals(s2))
                i2 = R.string.alert_name_null;
            else
                i2 = 0;
            if (i2 != 0)
            {
                Toast.makeText(activity.context, R.string.alert_name_null, 1).show();
                return;
            }
            // Reset so that the type-specific checks start from 0. A failed name check has already
            // returned.
            i2 = 0;
            switch (i)
            {
            // Type 0 requires an address and a postal code of at least 6 characters. Only the
            // length is checked, not the characters.
            case 0:
                String s3 = activity.addrInput.getText().toString();
                if (s3 == null || "".equals(s3))
                    i2 = R.string.alert_addr_null;
                if (i2 != 0)
                {
                    Toast.makeText(activity.context, R.string.alert_addr_null, 1).show();
                    return;
                }
                String s4 = activity.postalCodeInput.getText().toString();
                if (s4 == null || "".equals(s4))
                    i2 = R.string.alert_zipcode_null;
                else
                if (s4.length() < 6)
                    i2 = R.string.alert_zipcode_wrong;
                if (i2 != 0)
                {
                    Toast.makeText(activity.context, i2, 1).show();
                    return;
                }
                break;

            // Type 1 requires a password of at least 6 characters, and repassInput must match it
            // exactly.
            case 1:
                String s5 = activity.passInput.getText().toString();
                if (s5 == null || "".equals(s5))
                    i2 = R.string.alert_remitpsd_null;
                else
                if (s5.length() < 6)
                    i2 = R.string.alert_remitpsd_wrong;
                if (i2 != 0)
                {
                    Toast.makeText(activity.context, i2, 1).show();
                    return;
                }
                String s6 = activity.repassInput.getText().toString();
                if (!s6.equals(s5))
                    i2 = R.string.alert_remitpsd_repeat;
                if (i2 != 0)
                {
                    Toast.makeText(activity.context, R.string.alert_remitpsd_repeat, 1).show();
                    return;
                }
                break;

            // Type 2 requires an account number of at least 18 characters.
            case 2:
                String s7 = activity.accountInput.getText().toString();
                if (s7 == null || "".equals(s7))
                    i2 = R.string.alert_remit_account_null;
                else
                if (s7.length() < 18)
                    i2 = R.string.alert_remit_account_wrong;
                if (i2 != 0)
                {
                    Toast.makeText(activity.context, i2, 1).show();
                    return;
                }
                break;
            }
            // A certificate user ("1") with no current certificate ID and no installed certificate
            // gets the download dialog instead of the request. Everyone else goes straight to
            // request 0.
            Cl_Login login = AppSession.getInstance().getLogin();
            if ("1".equals(login.is_certuser) && login.currentCertID == null && !AppUtils.checkCert())
                AppUtils.showDownloadCertDialog(activity.context);
            else
                activity.showProgressForResult(0, R.string.remit_request_progress);
        }
    }
}
