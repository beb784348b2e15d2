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
        // The index is stored even for the "空" entry, which leaves the labels as they were;
        // bankNames must keep the same order as bankResult's list.
        activity.selectedBankIndex = which;
        if (!"空".equals(activity.bankNames[which])) {
            // 如果银行选择正常，设置显示信息
            activity.bankNameText.setText(activity.bankResult.getResult().get(activity.selectedBankIndex).key);
            String type = ((StringTriple) activity.bankResult.getResult().get(activity.selectedBankIndex)).value;
            // A null or "未知" type clears the type label instead of showing it.
            if ((type != null) &&!"未知".equals(type)) {
                activity.bankTypeText.setText(activity.bankResult.getResult().get(activity.selectedBankIndex).value);
            } else {
                activity.bankTypeText.setText("");
            }
        }
        dialog.dismiss();
    }

}
