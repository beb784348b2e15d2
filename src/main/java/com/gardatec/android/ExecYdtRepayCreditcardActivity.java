/*
 * Runs the verification-code step of a credit card repayment prepared elsewhere, using the same
 * getBuffer and setMessage pair as ExecYdtRechargeActivity but with a single path. onCreate keeps
 * the prepay and password extras and shows the masked mobile number from the session login.
 * Request 0 posts prepay's fields to the ydtchong resndsms endpoint. Request 1 posts the encrypted
 * password, the typed code and prepay's fields to the credit endpoint, signed for certificate
 * users. A successful request 1 updates the session balance and opens PaySuccessActivity.
 */
package com.gardatec.android;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Clpay_Exec_Balance;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.Ydt_Prepay;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.Md5Util;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.Base64EncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class ExecYdtRepayCreditcardActivity extends NetBaseActivity {
    /**
     * Payment data from the "prepay" extra; its fields are copied as they are into both requests.
     */
    private Ydt_Prepay prepay;

    /**
     * Plain password from the "psd" extra, encrypted anew each time request 1 is built.
     */
    private String password;

    /**
     * Any requestCode other than 0 or 1 returns an empty MessageBuffer. In both requests bank_data
     * is the only value that is URI-encoded.
     */
    @Override
    public final MessageBuffer getBuffer(int requestCode) {
        MessageBuffer buffer = new MessageBuffer();
        Cl_Login login = AppSession.getInstance().getLogin();
        switch (requestCode) {
        case 0:
            // Request 0 sends no password and no certificate fields, so its code is always 1.
            buffer.code = 1;
            StringBuffer _stringBuffer = new StringBuffer();
            buffer.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_ydtchong_resndsms.cgi"
                    + "?ver=2.0&chv=9&req_text=";
            _stringBuffer.append("bank_type=");
            _stringBuffer.append(prepay.bank_type);
            _stringBuffer.append("&bank_data=");
            _stringBuffer.append(Uri.encode(prepay.bank_data));
            _stringBuffer.append("&pay_type=");
            _stringBuffer.append(prepay.pay_type);
            _stringBuffer.append("&request_text=");
            _stringBuffer.append(prepay.request_text);
            _stringBuffer.append("&bank_sign=");
            _stringBuffer.append(prepay.bank_sign);
            _stringBuffer.append("&transaction_id=");
            _stringBuffer.append(prepay.transaction_id);
            _stringBuffer.append("&bargainor_id=");
            _stringBuffer.append(prepay.bargainor_id);
            buffer.setBuffer(_stringBuffer);
            break;
        case 1:
            // Sends the same fields as the recharge activity's non-fast-pay request 1, except that
            // the timestamp appears only inside p, with no separate tm.
            buffer.code = 1;
            buffer.title = "https://api.wallet.example/cgi-bin/clappv1.0/cl_credit_ydtpay.cgi?ver=2.0&chv=9&req_text=";
            PassWdEncUtil secUtil = new PassWdEncUtil();
            secUtil.encryptPasswd(password);
            String tmstamp = secUtil.getTimeStamp();
            BCDEncUtil bcdUtil = new BCDEncUtil();
            tmstamp = bcdUtil.BcdEncode(tmstamp);
            String encPasswd = secUtil.getEncryptPasswd();
            String RSA_key = "F0D6C4CEE093903BFD05D6303A581B97E8442ABD";
            // _stringBuffer is declared under case 0, but the switch body is one scope, so this
            // case assigns a new instance to it.
            _stringBuffer = new StringBuffer();
            // p is the BCD timestamp, the fixed key string and the ciphertext with no separator,
            // all read from the one PassWdEncUtil after encryptPasswd.
            _stringBuffer.append("p=");
            _stringBuffer.append(tmstamp);
            _stringBuffer.append(RSA_key);
            _stringBuffer.append(encPasswd);
            _stringBuffer.append("&bank_type=");
            _stringBuffer.append(prepay.bank_type);
            _stringBuffer.append("&bank_data=");
            _stringBuffer.append(Uri.encode(prepay.bank_data));
            _stringBuffer.append("&pay_type=");
            _stringBuffer.append(prepay.pay_type);
            _stringBuffer.append("&request_text=");
            _stringBuffer.append(prepay.request_text);
            _stringBuffer.append("&bank_sign=");
            _stringBuffer.append(prepay.bank_sign);
            _stringBuffer.append("&verify_code=");
            _stringBuffer.append(psdInput.getText().toString().trim());
            _stringBuffer.append("&confirm_url=");
            _stringBuffer.append(prepay.confirm_url);
            _stringBuffer.append("&transaction_id=");
            _stringBuffer.append(prepay.transaction_id);
            // Certificate users with a cert id add cn, signseq and signstr. Certificate users
            // without one keep code 1 and send no signature. Other users get code 2.
            if ("1".equals(login.is_certuser)) {
                if (login.currentCertID != null) {
                    _stringBuffer.append("&cn=");
                    _stringBuffer.append(login.currentCertID);
                    _stringBuffer
                            .append("&signseq=sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type&signstr=");
                    // The signed text is the names from signseq followed directly by their values
                    // in order: bargainor_id for sp_id, request_text, purchaser_id, p, code,
                    // pay_type, bank_type. Example: "S1", "R", "U", "P", "123456", "1", "7" give
                    // sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_typeS1RUP12345617.
                    StringBuffer retbuff = new StringBuffer();
                    retbuff.append("sp_id");
                    retbuff.append("|request_text");
                    retbuff.append("|purchaser_id");
                    retbuff.append("|p");
                    retbuff.append("|verify_code");
                    retbuff.append("|pay_type");
                    retbuff.append("|bank_type");

                    retbuff.append(prepay.bargainor_id);
                    retbuff.append(prepay.request_text);
                    retbuff.append(prepay.purchaser_id);
                    retbuff.append(tmstamp);
                    retbuff.append(RSA_key);
                    retbuff.append(encPasswd);
                    retbuff.append(psdInput.getText().toString().trim());
                    retbuff.append(prepay.pay_type);
                    retbuff.append(prepay.bank_type);
                    // unused debug label/value pairs
                    Object[] signseqEntry = {"signseq ---->", retbuff.toString()};
                    // The signature is genUserSig over the MD5 of the Base64 of the signed text,
                    // with the current cert id.
                    Base64EncUtil b64 = new Base64EncUtil();
                    String base64_str = b64.base64Encode(retbuff.toString());
                    Object[] base64Entry = {"base64_str ---->", base64_str};
                    String md5_str = Md5Util.stringMd5(base64_str);
                    Object[] md5Entry = {"md5_str ---->", md5_str};
                    CertUtil certutil = CertUtil.getInstance();
                    String cert_str = certutil.genUserSig(login.currentCertID,
                            md5_str);
                    Object[] certEntry = {"cert_str ---->", cert_str};
                    // break exits the switch, so setBuffer is skipped and the buffer returns with
                    // cert_error as its message and no parameter string.
                    if (cert_str == null) {
                        buffer.message = getResources().getString(
                                R.string.cert_error);
                        break;
                    }
                    _stringBuffer.append(cert_str);
                }
            } else {
                buffer.code = 2;
            }
            buffer.setBuffer(_stringBuffer);
            break;
        }
        return buffer;
    }

    EditText psdInput;
    String pendingText = null;

    @Override
    public final void setMessage(int requestCode, String response) {
        if (response == null) {
            // error
            Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        switch (requestCode) {
        case 0:
            try {
                BaseModel model = new BaseModel();
                XmlResponseParser.parse(model, response);
                // The result of handleRetCode is not used for request 0.
                AppUtils.handleRetCode(context, model);
            } catch (ApiParseException e) {
                AppUtils.showParseFailDialog(context);
            }
            break;
        case 1:
            try {
                Clpay_Exec_Balance balance = new Clpay_Exec_Balance();
                XmlResponseParser.parse(balance, response);
                // The session balance and lm_time change only on a successful return code and only
                // when a balance is present.
                if (AppUtils.handleRetCode(context, balance)) {
                    if (balance.balance != null) {
                        AppSession.getInstance().getLogin().balance = balance.balance;
                        AppSession.getInstance().getLogin().lm_time = balance.lm_time;
                    }
                    // Every successful repayment opens PaySuccessActivity, naming
                    // CreditCardRepaymentActivity as its origin; no result is set and this
                    // activity is not finished.
                    Intent intent = new Intent(ExecYdtRepayCreditcardActivity.this,
                            PaySuccessActivity.class);
                    intent.putExtra("from",
                            "com.gardatec.android.CreditCardRepaymentActivity");
                    startActivity(intent);
                }
            } catch (ApiParseException e) {
                AppUtils.showParseFailDialog(context);
            }
            break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!AppUtils.checkLogin(this)){
            finish();
            return;
        }
        this.setContentView(R.layout.dongtaimima);

        Bundle bundle = getIntent().getExtras();
        prepay = (Ydt_Prepay) bundle.getSerializable("prepay");
        if (prepay == null) {
            finish();
            return;
        }
        password = bundle.getString("psd");
        TextView dontaimima_title = (TextView) findViewById(R.id.dongtaimima_title);
        dontaimima_title.setText(R.string.creditcard_repay_ydt_title);
        
        TextView phone_no = (TextView) findViewById(R.id.phone_no);
        // The number comes from the session login's mobileno rather than prepay, so mobileno must
        // be non-null and at least 7 characters long.
        phone_no.setText(new StringBuilder()
        .append(getResources().getString(
                R.string.dongtaimima_word_left)).append(
                AppSession.getInstance().getLogin().mobileno.substring(0, 3)).append("****").append(
                AppSession.getInstance().getLogin().mobileno.substring(7)).append(
                getResources().getString(
                        R.string.dongtaimima_word_right)).toString(), BufferType.SPANNABLE);
        
        // These spans are applied unconditionally. The fixed 8 and 19 offsets frame an 11-digit
        // masked number only when the left word is 8 characters, and the text must reach 19
        // characters.
        Spannable ss = (Spannable) phone_no.getText();
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.money_color)), 8, 19,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 19, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        psdInput = (EditText) findViewById(R.id.psd);

        // For this bank_type the code field accepts general text.
        if("2033".equals(prepay.bank_type)) {
            psdInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        
        // The listeners receive this activity after psdInput is set, and getBuffer reads the code
        // from that field.
        Button smsButton = (Button) findViewById(R.id.get_psd);
        Button go_pay = (Button) findViewById(R.id.go_pay);
        go_pay.setOnClickListener(new RepayClickListener(this));
        smsButton.setOnClickListener(new ExecYdtRepaySmsListener(this));
    }
}
