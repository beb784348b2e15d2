/*
 * Runs the verification-code step of a top-up that a caller has already prepared, through the
 * NetBaseActivity hooks getBuffer and setMessage. onCreate stores the intent extras in fields,
 * shows the masked phone number and wires the two buttons. getBuffer then reads those fields, the
 * session login and the code typed in psdInput to build request 0 or request 1, and setMessage
 * parses the matching reply. payType picks the endpoints: the three FASTPAY_ values use the fast
 * charge endpoints, and any other value uses the ydtchong ones. A successful request 1 stores the
 * new balance in the session, then either returns RESULT_OK or opens PaySuccessActivity.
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

/**
 * The private fields are set in onCreate from the launching intent and are only read after that,
 * by getBuffer and setMessage.
 */
public class ExecYdtRechargeActivity extends NetBaseActivity {
    /**
     * Payment data prepared before this screen opens; its tokens, signatures and ids are copied as
     * they are into both requests, and onCreate finishes the activity when it is absent.
     */
    private Ydt_Prepay prepay;

    /**
     * Value of the "from" extra, default 0; 1 picks the repay title and makes a successful request
     * 1 return RESULT_OK instead of opening the success screen.
     */
    private int fromSource;

    /**
     * Plain password from the "psd" extra; each build of a request that carries p encrypts it
     * again with a new PassWdEncUtil.
     */
    private String password;

    /**
     * Value of the "type" extra; it is compared with literals on the left, so a null value is
     * allowed and falls into the non-fast-pay branches.
     */
    private String payType;

    /**
     * Sent as given, only by the fast-pay request 0.
     */
    private String amount;

    /**
     * Sent as bank_card_id only by the two UNBIND types in request 0.
     */
    private String cardNo;
    /**
     * The boolean "bind" extra as "1" or "0" (a missing extra gives "0"); only the fast-pay
     * request 1 sends it.
     */
    private String bindFlag;

    /**
     * Builds request 0 or 1: title holds the endpoint with a fixed query prefix ending in
     * req_text=, and the buffer holds the parameter string that follows it. Any other requestCode
     * returns an empty MessageBuffer.
     */
    @Override
    public final MessageBuffer getBuffer(int requestCode) {
        MessageBuffer buffer = new MessageBuffer();
        // Read only by request 1, for the certificate fields.
        Cl_Login login = AppSession.getInstance().getLogin();
        switch (requestCode) {
        case 0:
            // Both requests start with code 1; only request 1 changes it, to 2, for logins that
            // are not certificate users.
            buffer.code = 1;
            // The UNBIND types add business_type=3, the card id and the mobile to the p, amount
            // and bank_type that the FASTPAY_DEBIT branch sends.
            if ("FASTPAY_DEBIT_UNBIND".equals(payType)
                    || "FASTPAY_CREDIT_UNBIND".equals(payType)) {
                StringBuffer _stringBuffer = new StringBuffer();
                buffer.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_fast_charge_req.cgi"
                        + "?ver=2.0&chv=9&req_text=";
                // p is three parts joined with no separator: the BCD-encoded timestamp, the fixed
                // key string and the encrypted password. The timestamp and ciphertext are read
                // from the same PassWdEncUtil after encryptPasswd has run.
                _stringBuffer.append("p=");
                PassWdEncUtil secUtil = new PassWdEncUtil();
                secUtil.encryptPasswd(password);
                String tmstamp = secUtil.getTimeStamp();
                BCDEncUtil bcdUtil = new BCDEncUtil();
                tmstamp = bcdUtil.BcdEncode(tmstamp);
                String encPasswd = secUtil.getEncryptPasswd();
                String RSA_key = "F0D6C4CEE093903BFD05D6303A581B97E8442ABD";
                _stringBuffer.append(tmstamp);
                _stringBuffer.append(RSA_key);
                _stringBuffer.append(encPasswd);
                _stringBuffer.append("&business_type=3");
                _stringBuffer.append("&bank_card_id=");
                _stringBuffer.append(cardNo);
                _stringBuffer.append("&mobile=");
                _stringBuffer.append(prepay.mobile);
                _stringBuffer.append("&amount=");
                _stringBuffer.append(amount);
                _stringBuffer.append("&bank_type=");
                _stringBuffer.append(prepay.bank_type);
                buffer.setBuffer(_stringBuffer);
            } else if ("FASTPAY_DEBIT".equals(payType)) {
                StringBuffer _stringBuffer = new StringBuffer();
                buffer.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_fast_charge_req.cgi"
                        + "?ver=2.0&chv=9&req_text=";
                _stringBuffer.append("p=");
                PassWdEncUtil secUtil = new PassWdEncUtil();
                secUtil.encryptPasswd(password);
                String tmstamp = secUtil.getTimeStamp();
                BCDEncUtil bcdUtil = new BCDEncUtil();
                tmstamp = bcdUtil.BcdEncode(tmstamp);
                String encPasswd = secUtil.getEncryptPasswd();
                String RSA_key = "F0D6C4CEE093903BFD05D6303A581B97E8442ABD";
                _stringBuffer.append(tmstamp);
                _stringBuffer.append(RSA_key);
                _stringBuffer.append(encPasswd);
                _stringBuffer.append("&amount=");
                _stringBuffer.append(amount);
                _stringBuffer.append("&bank_type=");
                _stringBuffer.append(prepay.bank_type);
                buffer.setBuffer(_stringBuffer);
            } else {
                StringBuffer _stringBuffer = new StringBuffer();
                buffer.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_ydtchong_resndsms.cgi"
                        + "?ver=2.0&chv=9&req_text=";
                _stringBuffer.append("bank_type=");
                _stringBuffer.append(prepay.bank_type);
                _stringBuffer.append("&bank_data=");
                // bank_data is the only value that is URI-encoded; the others are appended as
                // received.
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
            }
            break;
        case 1:
            buffer.code = 1;
            // Request 1 encrypts the password once, before choosing the endpoint, and then uses
            // the same timestamp and ciphertext for both p and the signed text.
            PassWdEncUtil secUtil = new PassWdEncUtil();
            secUtil.encryptPasswd(password);
            String tmstamp = secUtil.getTimeStamp();
            BCDEncUtil bcdUtil = new BCDEncUtil();
            tmstamp = bcdUtil.BcdEncode(tmstamp);
            String encPasswd = secUtil.getEncryptPasswd();
            String RSA_key = "F0D6C4CEE093903BFD05D6303A581B97E8442ABD";
            StringBuffer _stringBuffer = new StringBuffer();
            // The same three FASTPAY_ values as in request 0 go to the fast charge verify
            // endpoint.
            if ("FASTPAY_DEBIT".equals(payType)
                    || "FASTPAY_DEBIT_UNBIND".equals(payType)
                    || "FASTPAY_CREDIT_UNBIND".equals(payType)) {
                buffer.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_fast_charge_verify.cgi"
                        + "?ver=2.0&chv=9&req_text=";
                _stringBuffer.append("token=");
                _stringBuffer.append(prepay.token);
                _stringBuffer.append("&p=");
                _stringBuffer.append(tmstamp);
                _stringBuffer.append(RSA_key);
                _stringBuffer.append(encPasswd);
                _stringBuffer.append("&bank_type=");
                _stringBuffer.append(prepay.bank_type);
                _stringBuffer.append("&verify_code=");
                // The typed code is trimmed, so spaces around it are not sent.
                _stringBuffer.append(psdInput.getText().toString().trim());

                _stringBuffer.append("&business_type=");
                _stringBuffer.append(prepay.business_type);
                _stringBuffer.append("&transaction_id=");
                _stringBuffer.append(prepay.transaction_id);
                _stringBuffer.append("&mobile=");
                _stringBuffer.append(prepay.mobile);
                _stringBuffer.append("&auth_params=");
                _stringBuffer.append(prepay.auth_params);
                _stringBuffer.append("&bind_flag=");
                _stringBuffer.append(bindFlag);
                // exten_params is added only when prepay carries it.
                if (prepay.exten_params != null) {
                    _stringBuffer.append("&exten_params=");
                    _stringBuffer.append(prepay.exten_params);
                }
                // Certificate users with a current cert id add cn, signseq and signstr.
                // Certificate users without a cert id send neither and keep code 1. All other
                // users get code 2.
                if ("1".equals(login.is_certuser)) {
                    if (login.currentCertID != null) {
                        _stringBuffer.append("&cn=");
                        _stringBuffer.append(login.currentCertID);
                        _stringBuffer
                                .append("&signseq=uin|p|verify_code|business_type|transaction_id&signstr=");
                        // The signed text is the signseq names joined by | followed directly by
                        // the values in the same order, with no separators. transSeq stands for
                        // uin, then come p, the code, business_type and transaction_id. Example:
                        // transSeq "U1", p "P", code "123456", business_type "3" and
                        // transaction_id "T9" give
                        // uin|p|verify_code|business_type|transaction_idU1P1234563T9.
                        StringBuffer retbuff = new StringBuffer();
                        retbuff.append("uin");
                        retbuff.append("|p|verify_code");
                        retbuff.append("|business_type");
                        retbuff.append("|transaction_id");
                        retbuff.append(AppSession.getInstance().getTransSeq());
                        retbuff.append(tmstamp);
                        retbuff.append(RSA_key);
                        retbuff.append(encPasswd);
                        retbuff.append(psdInput.getText().toString().trim());
                        retbuff.append(prepay.business_type);
                        retbuff.append(prepay.transaction_id);
                        // unused debug label/value pairs
                        Object[] signseqEntry = {"signseq ---->", retbuff.toString()};
                        // signstr comes from three steps: Base64 of the signed text, MD5 of that
                        // Base64 string, then genUserSig over the MD5 result with the current cert
                        // id.
                        Base64EncUtil b64 = new Base64EncUtil();
                        String base64_str = b64.base64Encode(retbuff.toString());
                        Object[] base64Entry = {"base64_str ---->", base64_str};
                        String md5_str = Md5Util.stringMd5(base64_str);
                        Object[] md5Entry = {"md5_str ---->", md5_str};
                        CertUtil certutil = CertUtil.getInstance();
                        String cert_str = certutil.genUserSig(
                                login.currentCertID, md5_str);
                        Object[] certEntry = {"cert_str ---->", cert_str};
                        // break leaves the whole switch, so setBuffer after the if/else is
                        // skipped. The returned buffer then has title, code 1 and the cert_error
                        // message but no parameter string.
                        if (cert_str == null) {
                            buffer.message = getResources().getString(
                                    R.string.cert_error);
                            break;
                        }
                        _stringBuffer.append(cert_str);
                    }
                } else {
                    // Without certificate fields the request still carries every other parameter,
                    // marked by code 2.
                    buffer.code = 2;
                }
            } else {
                // Non-fast-pay types post to the ydtchong proc endpoint; the BCD timestamp is sent
                // twice, inside p and on its own as tm.
                buffer.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_ydtchong_proc.cgi"
                        + "?ver=2.0&chv=9&req_text=";
                _stringBuffer.append("p=");
                _stringBuffer.append(tmstamp);
                _stringBuffer.append(RSA_key);
                _stringBuffer.append(encPasswd);
                _stringBuffer.append("&tm=");
                _stringBuffer.append(tmstamp);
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
                if ("1".equals(login.is_certuser)) {
                    if (login.currentCertID != null) {
                        _stringBuffer.append("&cn=");
                        _stringBuffer.append(login.currentCertID);
                        // Uses the same signing scheme as the fast-pay branch with a different
                        // name list: bargainor_id is the value for sp_id, followed by
                        // request_text, purchaser_id, p, the code, pay_type and bank_type.
                        _stringBuffer
                                .append("&signseq=sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type&signstr=");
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
                        Base64EncUtil b64 = new Base64EncUtil();
                        String base64_str = b64.base64Encode(retbuff.toString());
                        Object[] base64Entry = {"base64_str ---->", base64_str};
                        String md5_str = Md5Util.stringMd5(base64_str);
                        Object[] md5Entry = {"md5_str ---->", md5_str};
                        CertUtil certutil = CertUtil.getInstance();
                        String cert_str = certutil.genUserSig(
                                login.currentCertID, md5_str);
                        Object[] certEntry = {"cert_str ---->", cert_str};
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
            }
            // Reached only when no certificate error has broken out of the switch.
            buffer.setBuffer(_stringBuffer);
            break;
        }
        return buffer;
    }

    /**
     * Assigned in onCreate and read by buildRequest: the SMS verify code that request 1 sends.
     */
    EditText psdInput;
    String pendingText = null;

    /**
     * Handles the reply to the request with the same code; a null response only shows a toast, and
     * nothing is parsed.
     */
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
                // The boolean from handleRetCode is not used for request 0, so a success changes
                // no state here.
                AppUtils.handleRetCode(context, model);
            } catch (ApiParseException e) {
                AppUtils.showParseFailDialog(context);
            }
            break;
        case 1:
            try {
                // session balance and lm_time are replaced together, and only when the reply
                // carries a balance; an absent balance leaves the old values.
                Clpay_Exec_Balance balance = new Clpay_Exec_Balance();
                XmlResponseParser.parse(balance, response);
                if (AppUtils.handleRetCode(context, balance)) {
                    if (balance.balance != null) {
                        AppSession.getInstance().getLogin().balance = balance.balance;
                        AppSession.getInstance().getLogin().lm_time = balance.lm_time;
                    }
                    // fromSource 1 hands RESULT_OK back and finishes. Otherwise PaySuccessActivity
                    // opens with a from extra naming RechargeActivity, and this activity is not
                    // finished.
                    if(fromSource == 1){
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        Intent intent = new Intent(ExecYdtRechargeActivity.this,
                                PaySuccessActivity.class);
                        intent.putExtra("from",
                                "com.gardatec.android.RechargeActivity");
                        startActivity(intent);
                    }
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

        // The launching intent must carry extras, because bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        fromSource = bundle.getInt("from", 0);
        prepay = (Ydt_Prepay) bundle.getSerializable("prepay");
        if (prepay == null) {
            finish();
            return;
        }
        password = bundle.getString("psd");
        payType = bundle.getString("type");
        amount = bundle.getString("amount");
        cardNo = bundle.getString("cardno");
        bindFlag = bundle.getBoolean("bind")?"1":"0";
        TextView dontaimima_title = (TextView) findViewById(R.id.dongtaimima_title);
        if(fromSource == 1){
            dontaimima_title.setText(R.string.creditcard_repay_ydt_title);
        }else{
            dontaimima_title.setText(R.string.recharge_ydt_tile);
        }
        
        TextView phone_no = (TextView) findViewById(R.id.phone_no);
        if(prepay.mobile != null){
            // Shows the first three digits, four asterisks, then everything from index 7;
            // 13812345678 becomes 138****5678. The number must have at least 7 characters, or
            // substring throws.
            String mobile = new StringBuilder()
            .append(getResources().getString(
                    R.string.dongtaimima_word_left)).append(
                    prepay.mobile.substring(0, 3)).append("****").append(
                    prepay.mobile.substring(7)).append(
                    getResources().getString(
                            R.string.dongtaimima_word_right)).toString();
            phone_no.setText(mobile, BufferType.SPANNABLE);
        }
        
        // The cast depends on the text having been set with BufferType.SPANNABLE above. When
        // prepay.mobile is null, that call and the spans below are skipped.
        if (prepay.mobile != null) {
            Spannable ss = (Spannable) phone_no.getText();
            // The offsets are fixed: 0–8 black, 8–19 money_color, 19 to the end black. They frame
            // the masked number only when dongtaimima_word_left is 8 characters and the number has
            // 11 digits (3+4+4 = 11 = 19−8). The whole text must be at least 19 characters long.
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(
                    getResources().getColor(R.color.money_color)), 8, 19,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 19, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        psdInput = (EditText) findViewById(R.id.psd);

        // For this bank_type the code field accepts general text.
        if("2033".equals(prepay.bank_type)) {
            psdInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        
        // Both listeners are built with this activity after psdInput is assigned, so getBuffer can
        // read the field whenever a button fires.
        Button smsButton = (Button) findViewById(R.id.get_psd);
        Button go_pay = (Button) findViewById(R.id.go_pay);
        go_pay.setOnClickListener(new RechargeClickListener(this));
        smsButton.setOnClickListener(new RechargeSmsClickListener(this));
    }
}
