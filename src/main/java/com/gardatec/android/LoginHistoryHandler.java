/*
 * Applies actions from LoginActivity's saved-account list. For what == -2 it removes the account
 * in obj from accountList and loginPrefs, and if that account is the one in the field it also
 * clears the form. For what == -1 it fills in the account in obj and restores its remembered
 * password state from loginRecords. Other codes are ignored.
 */
package com.gardatec.android;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gardatec.android.util.AppUtils;

import tencent.com.cftutils.DesDecUtil;

final class LoginHistoryHandler extends Handler {
    final LoginActivity activity;

    LoginHistoryHandler(LoginActivity activity1)
    {
        activity = activity1;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case -2:
            // remove a saved account
            if(activity.accountList.size() > 0)
            {
                // The toast duration 0 is Toast.LENGTH_SHORT, and it is shown before the removal
                // runs.
                Toast.makeText(activity.context, R.string.login_clear_success, 0).show();
                String account = (String)message.obj;
                int index = activity.accountList.indexOf(account);
                activity.accountList.removeElementAt(index);
                android.content.SharedPreferences.Editor editor = activity.loginPrefs.edit();
                // The account string is the preference key, so this drops its stored entry; commit
                // writes it synchronously.
                editor.remove(account);
                editor.commit();
                // The fields and both remember flags are reset only when the removed account is
                // the one currently entered.
                if(activity.accountEdit.getText().toString().trim().equals(account))
                {
                    activity.accountEdit.setText("");
                    activity.passwordEdit.setText("");
                    activity.rememberAccountBox.setChecked(false);
                    activity.rememberPasswordBox.setChecked(false);
                    activity.rememberAccount = false;
                    activity.rememberPassword = false;
                }
            }
            break;
        case -1:
            {
                // fill in a saved account
                String account = (String)message.obj;
                // A null account changes nothing.
                if(account != null)
                {
                    activity.accountEdit.setText(account);
                    activity.accountEdit.requestFocus();
                    activity.accountEdit.setSelection(account.length());
                    // Picking a saved account means it was remembered, so the remember-account box
                    // is ticked.
                    activity.rememberAccountBox.setChecked(true);
                    activity.rememberAccount = true;
                    String savedPassword = (String)activity.loginRecords.get(account);
                    // Accounts that isNotPhoneOrEmail accepts are checked through
                    // LoginActivity.wloginSdk; the others use the value stored locally.
                    if(AppUtils.isNotPhoneOrEmail(account))
                    {
                        // the password field only shows a placeholder here
                        if(!LoginActivity.wloginSdk.a(account, LoginActivity.sdkAppKey) && savedPassword != null && savedPassword.length() != 0)
                        {
                            activity.passwordEdit.setText("123456789");
                            activity.savedPassword = "123456789";
                            activity.rememberPasswordBox.setChecked(true);
                            activity.rememberPassword = true;
                            break;
                        }
                        // Otherwise the password and its remember state are cleared.
                        activity.passwordEdit.setText("");
                        activity.rememberPasswordBox.setChecked(false);
                        activity.rememberPassword = false;
                        activity.savedPassword = null;
                        break;
                    }
                    // Reached when isNotPhoneOrEmail is false.
                    if(savedPassword != null && savedPassword.length() != 0)
                    {
                        // saved passwords are DES-encrypted and prefixed with "WALLET"
                        String decrypted = new DesDecUtil().decDesWithStringKey(activity.deviceId, savedPassword);
                        if(decrypted == null || !decrypted.startsWith("WALLET"))
                        {
                            activity.rememberPasswordBox.setChecked(false);
                            activity.rememberPassword = false;
                            break;
                        }
                        // Drops the 6-character prefix, e.g. "WALLETabc…" gives "abc…".
                        String storedPassword = decrypted.substring(6);
                        // Only a value of at least 80 characters counts as a remembered
                        // credential: it goes to cachedPasswd, and the field shows asterisks
                        // instead.
                        if(storedPassword.length() >= 80)
                        {
                            activity.passwordEdit.setText("****************");
                            activity.cachedPasswd = storedPassword;
                            activity.rememberPasswordBox.setChecked(true);
                            activity.rememberPassword = true;
                            break;
                        }
                        // A shorter value is replaced by an empty string, so later picks skip
                        // decryption and go straight to the unchecked box.
                        android.content.SharedPreferences.Editor editor = activity.loginPrefs.edit();
                        editor.putString(account, "");
                        editor.commit();
                    }
                    // Reached for a value shorter than 80 and also when nothing was saved.
                    activity.rememberPasswordBox.setChecked(false);
                    activity.rememberPassword = false;
                }
                break;
            }
        default:
            break;
        }
    }
}
