package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.models.StringTriple;

final class GotoPayBankSelectListener implements DialogInterface.OnClickListener {

    final GotoPayActivity activity;

    GotoPayBankSelectListener(final GotoPayActivity activity) {
        this.activity = activity;
    }

    // 加载银行选择选项
    public void onClick(DialogInterface dialog, int which) {
        // The index is stored even for the placeholder entry (no payees yet), which leaves the
        // fields as they were; payeeNames must keep the same order as payeeList's list.
        activity.selectedPayeeIndex = which;
        if (!activity.getString(R.string.gotopay_arraynull).equals(activity.payeeNames[which])) {
            // 如果银行选择正常，设置显示信息
            activity.payeeAccountEdit.setText(activity.payeeList.getResult().get(activity.selectedPayeeIndex).key);
            String type = ((StringTriple) activity.payeeList.getResult().get(activity.selectedPayeeIndex)).value;
            // A null or "未知" name clears the name field instead of showing it.
            if ((type != null) &&!"未知".equals(type)) {
                activity.payeeNameEdit.setText(activity.payeeList.getResult().get(activity.selectedPayeeIndex).value);
            } else {
                activity.payeeNameEdit.setText("");
            }
        }
        dialog.dismiss();
    }

}
