/*
 * Lets the logged-in user top up a mobile number. The user picks an amount and a number, sends a
 * charge request, sees the returned order, and can choose from past numbers or a contact.
 * getBuffer and setMessage are the NetBaseActivity overrides that build each request and handle
 * its reply, parsing the XML into Cl_Mobilecharge or Cl_Query_Phone_List. Shared fields link the
 * steps: phoneNumEdit and amountLabel feed request 0, the historyPhones array built from request 1
 * feeds showHistoryDialog, and onActivityResult fills phoneNumEdit from a picked contact. Back on
 * the order panel returns to the form.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.Cl_Mobilecharge;
import com.gardatec.android.models.Cl_Query_Phone_List;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.TenpayTitledEditText;
import com.gardatec.android.view.TenpayInputLable;

import java.util.ArrayList;

/**
 * Has two panels: the recharge form and the order confirmation. Request 0 creates the charge order
 * and request 1 fetches the number history. The request code given to getBuffer comes back as
 * the first argument of setMessage.
 */
public class PhoneRechargeActivity extends NetBaseActivity {
    Cl_Mobilecharge mobileCharge;
    TenpayTitledEditText phoneNumEdit;
    /**
     * Entries for the history dialog: after request 1 succeeds, index 0 holds the pick-contacts
     * label and indexes 1..n hold the returned numbers; the field is null before that.
     */
    String historyPhones[];
    /**
     * Preselected row of the history dialog. It is kept between showings, so when nothing matches,
     * the previous choice (initially row 0) stays checked.
     */
    int historyIndex;
    /**
     * Amount choices from the rechargecard_value array, handed to amountLabel in onCreate.
     */
    private String amountValues[];
    private LinearLayout rechargeLayout;
    private LinearLayout orderLayout;
    private TenpayInputLable amountLabel;
    private TextView phoneNoText;
    private TextView orderAmountText;
    private TextView spNameText;
    private TextView totalPayText;
    private Cl_Query_Phone_List queryPhoneList;
    private TextView lintText;

    public PhoneRechargeActivity() {
        historyIndex = 0;
    }

    final void showHistoryDialog() {
        // Missing or empty history shows a short toast (duration 0 is LENGTH_SHORT) instead of a
        // dialog.
        if (historyPhones == null || historyPhones.length == 0) {
            Toast.makeText(context, R.string.phonerecharge_nohis, 0).show();
        } else {
            String s = phoneNumEdit.getText().toString().trim();
            int i = historyPhones.length;
            // Starts at 1 so the pick-contacts label at index 0 is never compared with the typed
            // number. For example, a trimmed entry equal to historyPhones[2] makes row 2 checked.
            for (int j = 1; j < i; j++)
                if (s != null && s.equals(historyPhones[j]))
                    historyIndex = j;

            AlertDialog alertdialog = (new AlertDialog.Builder(context)).setTitle(R.string.phonerecharge_his).setSingleChoiceItems(historyPhones, historyIndex, new PhoneChoiceDialogListener(this)).setNegativeButton(R.string.cancel, new CancelDialogListener2(this)).create();
            alertdialog.show();
        }
    }

    @Override
    public final MessageBuffer getBuffer(int i) {
        // Request codes other than 0 and 1 return a buffer whose code and title are left unset.
        MessageBuffer bufferobj = new MessageBuffer();
        switch (i) {
        default:
            break;

        case 0:
            bufferobj.code = 0;
            bufferobj.title = "https://cl.paycenter.example/cgi-bin/clappv1.0/cl_mobilecharge.cgi?ver=2.0&chv=9";
            // The title holds the charge endpoint. The buffer holds the session skey, the
            // untrimmed text of the number field and the amount.
            StringBuffer buffer = (new StringBuffer()).append("&skey=").append(com.gardatec.android.util.AppSession.getInstance().getLogin().skey).append("&mobileno=").append(phoneNumEdit.getText().toString()).append("&amount=");
            String s1 = amountLabel.getText().toString();
            // the amount label ends with a unit character; send the value in cents
            bufferobj.setBuffer(buffer.append(s1.substring(0, -1 + s1.length())).append("00"));
            break;

        case 1:
            bufferobj.code = 1;
            // The history request sets only the title, ending in an empty req_text parameter, and
            // no buffer.
            String s = (new StringBuilder()).append("https://cl.paycenter.example/cgi-bin/clappv1.0/cl_mobilecharge_history_que.cgi?ver=2.0&chv=9").append("&req_text=").toString();
            bufferobj.title = s;
            break;
        }
        return bufferobj;
    }

    @Override
    public final void setMessage(int i, String s) {
        // A null reply skips parsing for both request codes and shows only a generic short toast.
        if (s == null) {
            Object aobj[] = new Object[1];
            aobj[0] = (new StringBuilder()).append("recieved is null! ERROR!").toString();
            Toast.makeText(context, "Oops, sth error...", 0).show();
        } else {
            switch (i) {
            case 0:
                try {
                    mobileCharge = new Cl_Mobilecharge();
                    XmlResponseParser.parse(mobileCharge, s);
                    // The panels switch only when handleRetCode accepts the response; otherwise
                    // the form stays as it was.
                    if (com.gardatec.android.util.AppUtils.handleRetCode(context, mobileCharge)) {
                        // The confirmation shows the carrier name, amount, number and total as
                        // returned by the server, not the values typed into the form.
                        spNameText.setText(mobileCharge.sp_name);
                        orderAmountText.setText(com.gardatec.android.util.AppUtils.formatAmount(mobileCharge.amount, 0));
                        phoneNoText.setText(mobileCharge.mobileno);
                        totalPayText.setText(com.gardatec.android.util.AppUtils.formatAmount(mobileCharge.total_fee, 0));
                        // 8 is View.GONE and 0 is View.VISIBLE, so the form is hidden and the
                        // order panel shown; then the keyboard opened for the number field is
                        // dismissed.
                        rechargeLayout.setVisibility(8);
                        orderLayout.setVisibility(0);
                        InputMethodManager inputmethodmanager = (InputMethodManager)phoneNumEdit.getContext().getSystemService("input_method");
                        inputmethodmanager.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(), 0);
                    }
                } catch (com.gardatec.android.models.ApiParseException apiparseexception) {
                    com.gardatec.android.util.AppUtils.showParseFailDialog(context);
                }
                break;

            case 1:
                try {
                    queryPhoneList = new Cl_Query_Phone_List();
                    XmlResponseParser.parse(queryPhoneList, s);
                    if (com.gardatec.android.util.AppUtils.handleRetCode(context, queryPhoneList)) {
                        int j;
                        if (queryPhoneList.getResult() != null)
                            j = queryPhoneList.getResult().length;
                        else
                            j = 0;
                        // One extra slot holds the pick-contacts label. For example, 2 returned
                        // numbers give an array of 3 with the numbers at indexes 1 and 2, and a
                        // null result list yields only the label.
                        String as[] = new String[j + 1];
                        historyPhones = as;
                        historyPhones[0] = getResources().getString(R.string.phonerecharge_pick_contacts);
                        for (int k = 0; k < j; k++)
                            historyPhones[k + 1] = queryPhoneList.getResult()[k];

                        // The dialog opens as soon as the new list is built.
                        showHistoryDialog();
                    }
                } catch (com.gardatec.android.models.ApiParseException apiparseexception1) {
                    com.gardatec.android.util.AppUtils.showParseFailDialog(context);
                }
                break;
            }
        }
    }

    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        // Handles only request code 0 with RESULT_OK (-1); the returned data URI is read as a
        // contact, and its _id selects that contact's phone rows.
        if (i == 0 && j == -1) {
            Uri uri = intent.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String s = cursor.getString(cursor.getColumnIndex("_id"));
                // Phone rows are matched on contact_id; in these rows column 'data1' holds the
                // number.
                Cursor cursor1 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[] {String.valueOf(s)}, null);
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        ArrayList arraylist = new ArrayList();
                        // moveToNext from the initial position visits every row, including the
                        // first.
                        while (cursor1.moveToNext()) {
                            int l = cursor1.getColumnIndex("data1");
                            if (l != -1) {
                                String s3 = cursor1.getString(l);
                                if (s3 != null) {
                                    // For example, '+86 123-4567-8901' becomes '+8612345678901'
                                    // (14 chars), and substring(3) leaves '12345678901'.
                                    String s4 = s3.replace("-", "").replace(" ", "");
                                    int j1 = s4.length();
                                    // keep only the last 11 digits
                                    if (j1 > 11) {
                                        int k1 = j1 - 11;
                                        s4 = s4.substring(k1);
                                    }
                                    // Numbers that are equal after normalization are listed only
                                    // once.
                                    if (!arraylist.contains(s4))
                                        arraylist.add(s4);
                                }
                            }
                        }
                        // A single number fills the field directly; several open a chooser with
                        // nothing preselected (-1); none left after filtering gives the no-data
                        // toast.
                        if (arraylist.size() > 0)
                            if (arraylist.size() == 1) {
                                phoneNumEdit.setText((CharSequence)arraylist.get(0));
                            } else {
                                String as[] = (String[])arraylist.toArray(new String[arraylist.size()]);
                                AlertDialog alertdialog = (new AlertDialog.Builder(context)).setTitle(R.string.phonerecharge_his).setSingleChoiceItems(as, -1, new PhoneNumberChoiceListener(this, arraylist)).setNegativeButton("\u53D6\u6D88", new DismissDialogListener2(this)).create();
                                alertdialog.show();
                            }
                        else
                            Toast.makeText(context, R.string.phone_recharge_contacts_nodata, 1).show();
                    } else
                    {
                        // A contact with no phone rows, or a query that returned no cursor, shows
                        // the error toast (duration 1 is LENGTH_LONG).
                        Toast.makeText(context, R.string.phone_recharge_contacts_error, 1).show();
                    }
                } else
                {
                    Toast.makeText(context, R.string.phone_recharge_contacts_error, 1).show();
                }
            } else
            {
                Toast.makeText(context, R.string.phone_recharge_contacts_error, 1).show();
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!com.gardatec.android.util.AppUtils.checkLogin(this)) {
            finish();
            return;
        }
        // A 'his' params value opens PhoneRechargeQueryActivity on top, while this activity still
        // builds its form underneath for Back to return to.
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            String s = bundle1.getString("params");
            if (s != null && "his".equals(s))
                startActivity(new Intent(context, PhoneRechargeQueryActivity.class));
        }
        setContentView(R.layout.phone_recharge);
        // The amount picker gets the rechargecard_value entries with index 3, the fourth entry,
        // preselected, and the number field starts with the logged-in account's mobile number.
        amountValues = getResources().getStringArray(R.array.rechargecard_value);
        rechargeLayout = (LinearLayout)findViewById(R.id.phone_recharge);
        orderLayout = (LinearLayout)findViewById(R.id.phone_order);
        phoneNumEdit = (TenpayTitledEditText)findViewById(R.id.phonenum);
        phoneNumEdit.setText(com.gardatec.android.util.AppSession.getInstance().getLogin().mobileno);
        amountLabel = (TenpayInputLable)findViewById(R.id.amount);
        amountLabel.setItems(amountValues);
        amountLabel.setSelectedIndex(3);
        amountLabel.setTitle2(getResources().getString(R.string.phonerecharge_selectvalue));
        lintText = (TextView)findViewById(R.id.lint_txt);
        MovementMethod movementmethod = lintText.getMovementMethod();
        // Clickable spans react to taps only when the TextView uses LinkMovementMethod, so it is
        // installed unless one is already set or links are turned off.
        if ((movementmethod == null || !(movementmethod instanceof LinkMovementMethod)) && lintText.getLinksClickable())
            lintText.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text as SPANNABLE makes the cast to Spannable valid. RechargeQuerySpan is
        // then attached to the fixed character range 13–16 of the hint string, so rewording that
        // resource can move the link onto other characters.
        lintText.setText(getResources().getString(R.string.phone_recharge_lint), android.widget.TextView.BufferType.SPANNABLE);
        ((Spannable)lintText.getText()).setSpan(new RechargeQuerySpan(this), 13, 17, 17);
        phoneNoText = (TextView)findViewById(R.id.ph_no);
        orderAmountText = (TextView)findViewById(R.id.order_amount);
        spNameText = (TextView)findViewById(R.id.sp_name);
        totalPayText = (TextView)findViewById(R.id.total_pay);
        Button button = (Button)findViewById(R.id.next);
        button.setOnClickListener(new PhoneNumberCheckClickListener(this));
        ImageButton imagebutton = (ImageButton)findViewById(R.id.query_btn);
        imagebutton.setOnClickListener(new RechargeHistoryClickListener(this));
        Button button1 = (Button)findViewById(R.id.pay);
        button1.setOnClickListener(new RechargeStartClickListener(this));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The keyboard is hidden through spNameText's window token before the menu is inflated.
        InputMethodManager inputmethodmanager = (InputMethodManager)spNameText.getContext().getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(spNameText.getWindowToken(), 0);
        getMenuInflater().inflate(R.menu.phonerecharge_menu, menu);
        return true;
    }

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        switch (i) {
        default:
            return super.onKeyDown(i, keyevent);

        case 4: // KEYCODE_BACK
            // With the order panel visible, Back restores the form panel and stays in the
            // activity; from the form, the default Back handling applies.
            if (orderLayout.getVisibility() == 0) {
                rechargeLayout.setVisibility(0);
                orderLayout.setVisibility(8);
                return false;
            }
            return super.onKeyDown(i, keyevent);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
        default:
            return super.onOptionsItemSelected(menuitem);

        case R.id.secondpage_menu_goto_mainui:
            com.gardatec.android.util.AppUtils.startMainUI(this);
            break;

        case R.id.secondpage_menu_help:
            startActivity(new Intent(this, HelpActivity.class));
            break;

        case R.id.secondpage_menu_exit:
            com.gardatec.android.util.AppUtils.showExitDialog(this);
            break;

        // Opens the same history query screen that the 'his' launch parameter opens in onCreate.
        case R.id.search_menu_search:
            startActivity(new Intent(context, PhoneRechargeQueryActivity.class));
            break;
        }
        return true;
    }
}
