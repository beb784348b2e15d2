/*
 * Applies the bank chosen in a list dialog to the withdraw screen: stores its index, shows its
 * name, fills the limit and arrival-time texts according to the bank type, and then dismisses the
 * dialog. Type "1" shows the bank's own limit and a fixed hint. Type "0" shows the account-wide
 * can_fetch amount and the bank's fetch_days. Any other type leaves both texts unchanged.
 */
package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.models.BankDetail;
import com.gardatec.android.util.AppUtils;

final class WithdrawBankSelectListener
    implements android.content.DialogInterface.OnClickListener
{

    final WithdrawCashActivity activity;

    WithdrawBankSelectListener(WithdrawCashActivity withdrawcashactivity)
    {
        activity = withdrawcashactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s;
        String s1;
        // The same index selects from bankItems and queryResult, so both must keep the same order.
        activity.selectedBankIndex = i;
        activity.bankNameText.setText(activity.bankItems[i]);
        BankDetail bankdetail = (BankDetail)activity.queryResult.getBanks().get(i);
        if ("1".equals(bankdetail.type))
        {
            // A null limit, like a null can_fetch below, falls back to "2000000" and goes through
            // AppUtils.formatAmount the same way as a real value.
            if (bankdetail.limit == null)
                s1 = "2000000";
            else
                s1 = bankdetail.limit;
            activity.todayLimitText.setText((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.withdraw_realtime_limit)))).append(AppUtils.formatAmount(s1, 0)).append(activity.getResources().getString(R.string.yuan)).toString());
            activity.daysLeftText.setText(activity.getResources().getString(R.string.withdraw_realtime_hint));
        } else
        if ("0".equals(bankdetail.type))
        {
            if (activity.queryResult.can_fetch == null)
                s = "2000000";
            else
                s = activity.queryResult.can_fetch;
            activity.todayLimitText.setText((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.withdraw_daylimit)))).append(AppUtils.formatAmount(s, 0)).append(activity.getResources().getString(R.string.yuan)).toString());
            String s2 = bankdetail.fetch_days;
            // A missing fetch_days shows "1-2" between the day prefix and suffix strings.
            if (s2 == null)
                s2 = "1-2";
            activity.daysLeftText.setText((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.withdraw_daysleft)))).append(s2).append(activity.getResources().getString(R.string.withdraw_daysright)).toString());
        }
        // The dialog is dismissed in every case, including an unknown type.
        dialoginterface.dismiss();
    }
}
