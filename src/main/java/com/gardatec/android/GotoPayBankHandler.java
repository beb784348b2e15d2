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
        // what -1 selects the history card at arg1 and -2 deletes it; other codes are ignored.
        switch (message.what) {

        case -1: {
            int index = message.arg1;
            activity.historyBankList.selectItem(index);
            break;
        }

        case -2: {
            // 删除 arg1 指定的历史银行卡
            if (activity.historyBankInfo != null
                && activity.historyBankInfo.banks != null
                && activity.historyBankInfo.banks.size() != 0) {

                // The index is kept on the activity because startRequest receives only the request
                // code and the message.
                activity.deleteIndex = message.arg1;
                activity.startRequest(2, R.string.cert_delete_progress);
            }
            break;
        }

        }
    }

}
