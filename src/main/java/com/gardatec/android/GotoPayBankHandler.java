/*
 * Message handler for the bank payment activity, keyed on message.what. A value of -1 selects the
 * history card whose index is in arg1. A value of -2 starts request 2 to delete the card at arg1.
 * Any other what value is ignored.
 */
package com.gardatec.android;

import android.os.Handler;
import android.os.Message;

final class GotoPayBankHandler extends Handler {

    final GotoPayBankActivity activity;

    GotoPayBankHandler(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {

        case -1: {
            int index = message.arg1;
            activity.historyBankLabel.setSelectedIndex(index);
            break;
        }

        case -2: {
            // 删除 arg1 指定的历史银行卡
            if (activity.historyBankList != null
                && activity.historyBankList.banks != null
                && activity.historyBankList.banks.size() != 0) {

                // The index is kept on the activity because showProgressForResult receives only the request
                // code and the message.
                activity.selectedHistoryIndex = message.arg1;
                activity.showProgressForResult(2, R.string.cert_delete_progress);
            }
            break;
        }

        }
    }

}
