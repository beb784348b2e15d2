/*
 * Checks the session by showing a blocking progress dialog and sending a network request straight
 * from the constructor. As the BufferPool handed to NetClient, it supplies a buffer through
 * getBuffer and parses reply text in setMessage into an account that is saved. The progress dialog
 * is closed only in clearAll.
 */
package com.gardatec.android;

import android.app.ProgressDialog;
import android.content.Context;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Query_Account;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.BufferPool;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.NetClient;

public final class CheckSessionTask implements BufferPool {

    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Building the object is enough to start the check; no further call is needed.
     */
    public CheckSessionTask(Context context) {
        this.context = context;

        progressDialog = new ProgressDialog(this.context);
        if(progressDialog != null) {
            progressDialog.setMessage(this.context.getString(R.string.check_session_progress));
            progressDialog.setIndeterminate(true);
            // The dialog cannot be cancelled by the user, so it stays on screen until clearAll
            // dismisses it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        new NetClient(this.context, this).sendRequest(0, 2);
    }

    @Override
    public final MessageBuffer getBuffer(int id) {
        // A fresh buffer on each call, with code 1 and the fixed query endpoint string in title,
        // whatever id is asked for.
        MessageBuffer mb = new MessageBuffer();
        mb.code = 1;
        mb.title = "https://cl.payclient.example/cgi-bin/clientv1.0/cl_query_account.cgi?ver=2.0&chv=9&req_text=";
        
        return mb;
    }

    @Override
    public final void removeBuffer(int id) {
    }

    @Override
    public final void setMessage(int id, String msg) {
        // On a parse failure nothing is saved and a failure dialog is shown; the progress dialog
        // is still left for clearAll to close.
        try {
            Cl_Query_Account account = new Cl_Query_Account();
            XmlResponseParser.parse(account, msg);

            AppUtils.saveAccount(this.context, account);
        } catch (ApiParseException e) {
            AppUtils.showParseFailDialog(this.context);
        }
    }

    @Override
    public final void clearAll() {
        progressDialog.dismiss();
    }
}
