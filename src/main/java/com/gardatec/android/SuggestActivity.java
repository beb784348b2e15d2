/*
 * Collects a feedback form with description, account, phone and email, prefilling contact fields
 * from the logged-in session, and attaches SuggestSubmitListener to the submit button. getBuffer
 * builds one request from the current field text whatever the request id, and setMessage parses
 * the reply and shows a success dialog whose listener handles leaving. Pressing back with a
 * non-empty description asks before discarding it.
 */
package com.gardatec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

public class SuggestActivity extends NetBaseActivity {
	EditText descEdit, phoneEdit, emailEdit, accountEdit;
	Button submitButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest);
        descEdit = (EditText) findViewById(R.id.suggest_edit);
        accountEdit = (EditText) findViewById(R.id.suggest_account);
        phoneEdit = (EditText) findViewById(R.id.suggest_phone);
        emailEdit = (EditText) findViewById(R.id.suggest_email);
        submitButton = (Button) findViewById(R.id.suggest_submit_btn);
        submitButton.setOnClickListener(new SuggestSubmitListener(this));
        AppSession myCache = AppSession.getInstance();
        if (myCache.getLogin() != null) {
        	// The account field is hidden but still filled, because getBuffer reads it for the uin
        	// parameter.
        	accountEdit.setVisibility(View.GONE);
        	accountEdit.setText(myCache.getTransSeq());
            if (myCache.getLogin().mobileno != null) {
            	phoneEdit.setText(myCache.getLogin().mobileno);
            }
            // Runs after the mobileno prefill, so an 11-character account starting with 1, such as
            // 13800000000, replaces it in the phone field; an account containing @ goes to email,
            // and any other gets a fixed mail domain appended in the email field.
            if (myCache.getTransSeq() != null) {
            	if (myCache.getTransSeq().startsWith("1") && 11 == myCache.getTransSeq().length()) {
            		phoneEdit.setText(myCache.getTransSeq());
            	} else if (myCache.getTransSeq().contains("@")) {
            		emailEdit.setText(myCache.getTransSeq());
            	} else {
            		emailEdit.setText(myCache.getTransSeq() + "@qq.com");
            	}
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (KeyEvent.KEYCODE_BACK == keyCode) {
    		String desc = descEdit.getText().toString().trim();
    		// The text is trimmed, so a whitespace-only description leaves without asking.
    		if (desc != null && 0 != desc.length()) {
    			new AlertDialog.Builder(context)
                .setTitle(R.string.reminder)
                .setMessage(R.string.suggest_giveup)
                .setPositiveButton(R.string.ok, new SuggestLeaveDialogListener(this))
                .setNegativeButton(R.string.cancel, new SuggestCancelDialogListener(this))
                .create().show();
    			// Consumes the back press; leaving is left to SuggestLeaveDialogListener.
    			return true;
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    public final MessageBuffer getBuffer(int request) {
        // Only the description is URL-encoded; account, phone and email are appended exactly as
        // typed.
        MessageBuffer buf = new MessageBuffer();
        buf.code = 0;
        buf.title = "https://cl.gardatec.com/cgi-bin/clappv1.0/cl_symbian_support.cgi?ver=2.0&chv=9";
        // The first field also starts with &, since the title URL already carries query
        // parameters.
        buf.append("&uin=");
        String account = accountEdit.getText().toString();
        buf.append(account);
        buf.append("&desc=");
        String sugg = descEdit.getText().toString().trim();
        buf.append(Uri.encode(sugg));
        buf.append("&tel=");
        String tele = phoneEdit.getText().toString();
        buf.append(tele);
        buf.append("&email=");
        String email = emailEdit.getText().toString();
        buf.append(email);
        return buf;
    }

    @Override
    public final void setMessage(final int request, String response) {
        // Only null is treated as a failure here; an empty string goes on to the parser.
        if (null == response) {
            Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
        } else try {
            BaseModel model = new BaseModel();
            XmlResponseParser.parse(model, response);
            // On success the keyboard is hidden before the success dialog appears.
            if (AppUtils.handleRetCode(context, model)) {
            	((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
            	.hideSoftInputFromWindow(descEdit.getWindowToken(), 0);
            	final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.reminder)
                .setMessage(R.string.suggest_success)
                .setPositiveButton(R.string.ok, new SuggestExitDialogListener(this))
                .create();
            	dialog.show();
            }
        } catch (ApiParseException ex) {
            AppUtils.showParseFailDialog(context);
        }
    }

}
