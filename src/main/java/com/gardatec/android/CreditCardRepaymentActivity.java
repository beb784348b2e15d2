/*
 * Runs a credit card repayment screen: it loads the bank list (from a cache file or the network),
 * saved history cards, quick-pay banks and discount codes, checks the form, then sends a balance
 * payment, a quick-pay prepay or a fast charge request. Each network exchange uses one numeric
 * type: getBuffer(type) builds the request and setMessage(type, recieved) parses the reply for
 * that same type, and showProgressForResult(type, ...) is how the class starts one. The handlers
 * share state through the loaded model fields, tabIndex, cdkey, the discount fields and
 * signRequired. validatePayment sets signRequired, so it must run before getBuffer builds type 3
 * or 4. getBuffer case 7 stores bankCode and businessType for setMessage case 7 to read.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Bank;
import com.gardatec.android.models.Cl_Credit_Querycdk;
import com.gardatec.android.models.Cl_Query_Credit_Banklist;
import com.gardatec.android.models.Cl_Query_Credit_Historycard;
import com.gardatec.android.models.Clpay_Ydtbank_Query;
import com.gardatec.android.models.Confirm_Transfer_Result;
import com.gardatec.android.models.CreditcardBank;
import com.gardatec.android.models.CreditcardRecord;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.Ydt_Prepay;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.Md5Util;
import com.gardatec.android.util.MoneyMath;
import com.gardatec.android.view.PassEditWithSoftKeyboard;
import com.gardatec.android.view.TenpayInputLable;
import com.gardatec.android.view.TenpayInputLable2;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.Base64EncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * The request types are 0 bank list, 1 history cards, 3 balance repayment, 4 prepay through a
 * quick-pay bank, 5 quick-pay bank query, 6 discount code query and 7 fast charge. A successful
 * fast charge returns through onActivityResult, which then issues type 3.
 */
public class CreditCardRepaymentActivity extends NetBaseActivity {
    /**
     * getBuffer case 7 picks one of these two values from the selected bank's type and stores it
     * in businessType. setMessage case 7 then copies it into the prepay object.
     */
    private static final String BUSINESS_TYPE_FAST = "3";          //未绑卡快捷支付用这个值
    private static final String BUSINESS_TYPE_FAST_DEBIT = "5";     //已绑卡快捷支付用这个值

    private static final String BB_UN = "uin";
    private static final String BB_CREDIT_ID = "creditcard_id";
    private static final String BB_CREDIT_ID_MD5 = "creditcard_id_md5";
    private static final String BB_BANK_TYPE = "bank_type";
    private static final String BB_USERNAME = "uname";
    private static final String BB_AMOUNT = "amount";
    /**
     * The value is "uin|bank_type|creditcard_id|creditcard_id_md5|uname|amount". It is sent as
     * signseq, and it is also the prefix of the string that gets signed, with the matching values
     * appended in the same order.
     */
    private static final String SEQUENCE_TEMPLATE = BB_UN + "|" + BB_BANK_TYPE + "|" + BB_CREDIT_ID + "|"
            + BB_CREDIT_ID_MD5 + "|" + BB_USERNAME + "|" + BB_AMOUNT;
    
    /**
     * These are shown only when the selected quick-pay bank has type FASTPAY_DEBIT_UNBIND or
     * FASTPAY_CREDIT_UNBIND (see updateYdtBanks).
     */
    LinearLayout fastInputLayout, checkLayout;
    private TextView fastBankHintText;
    /**
     * These are read only for the UNBIND quick-pay types. validatePayment requires at least 15
     * characters for the card and at least 11 digits for the phone.
     */
    private EditText ydtCardNoEdit, ydtPhoneEdit;
    private CheckBox bindCheckBox, agreeCheckBox;
    private TextView agreementText;
    /** 表示快捷支付的类型 */
    private String businessType;
    /** 表示所选银行的代码 */
    private String bankCode;
    
    LinearLayout repayLayout, confirmLayout, ydtBankLayout, balanceLayout, fillInfoLayout1, fillInfoLayout2;
    
    Button allBankButton, queryAccountButton, submitButton, confirmButton;
    /**
     * The selected index of each label is used directly as an index into bankList.banks,
     * historyCards.records or ydtBankQuery.banks. Their items must therefore be built from those
     * lists in the same order.
     */
    TenpayInputLable bankLabel, historyBankLabel, repayMethodLabel, ydtBankLabel;
    TenpayInputLable2 discountLabel;
    EditText accountEdit, nameEdit, amountEdit;
    PassEditWithSoftKeyboard passwordEdit;
    TextView repayTimeText, accountHistoryText, nameHistoryText, bankText, accountText, 
             nameText, repayAmountText, discountAmountText, realPayAmountText;
    TextView repayMethodText, balanceText, confirmHintText;
    
    /**
     * A null value means history cards were never loaded, and showHistoryCards then fetches them
     * with type 1.
     */
    String[] historyCardNames;
    /**
     * This decides whether getBuffer and both validators read the chosen bank from bankList or the
     * saved card from historyCards.
     */
    int tabIndex; // 0: 普通模式；1：使用历史记录模式
    /**
     * When cdkey is non-null, every amount sent is the entered amount minus discountRate, computed
     * with MoneyMath.subtract2.
     */
    String cdkey;
    /**
     * validatePayment rejects the payment when discountLimit is greater than the entered amount.
     * For example, a limit of 500 with 300 entered is refused.
     */
    double discountRate, discountLimit;
    /**
     * The discount is tied to this bank type and card MD5. A null or "0" discountBankType skips
     * the same-card check in validatePayment.
     */
    String discountBankType, discountCardMd5;
    
    Cl_Query_Credit_Banklist bankList;
    Cl_Query_Credit_Historycard historyCards;
    Clpay_Ydtbank_Query ydtBankQuery;
    Cl_Credit_Querycdk discountList;
    
    /**
     * validatePayment sets this from the login's is_certuser. getBuffer cases 3 and 4 then choose
     * signed mode (code 1) or unsigned mode (code 2).
     */
    boolean signRequired = false; // 是否需要数字证书签名
    
    /**
     * getBuffer posts this one second after certificate signing returns null.
     */
    Runnable certErrorRunnable = new RepaymentLoginCheckRunnable(this);
    
    /**
     *@comment 初始化银行名称列表
     */
    private void updateBankNames()
    {
        // A null or empty list yields a single placeholder entry. validateBankInputs rejects that
        // placeholder by comparing the label text with the same resource string.
        String[] bankNames = null;
        if(bankList==null || bankList.banks==null || bankList.banks.size()==0) {
            bankNames = new String[1];
            bankNames[0] = this.getResources().getString(R.string.gotopay_arraynull);
        }
        else {
            int count = bankList.banks.size();
            bankNames = new String[count];
            for(int i=0;i<count;i++) {
                bankNames[i] = bankList.banks.get(i).bank_name;
            }
        }
        if(bankLabel != null)
            bankLabel.setItemsAndNotify(bankNames);
    }
    
    private void updateHistoryCardNames()
    {
        // This uses the same placeholder rule as updateBankNames, so an empty history still gives
        // the label one entry.
        if(historyCards==null || historyCards.records==null || historyCards.records.size()==0) {
            historyCardNames = new String[1];
            historyCardNames[0] = this.getResources().getString(R.string.gotopay_arraynull);
        }
        else {
            int count = historyCards.records.size();
            historyCardNames = new String[count];
            for(int i=0;i<count;i++) {
                CreditcardRecord cr = historyCards.records.get(i);
                //创建显示名称
                String bankname = cr.bank_name;
                String suffix = cr.creditcard_id;
                // This keeps only what follows the last '*'. For example, "6225****1234" gives
                // "1234". An id with no '*' makes lastIndexOf return -1, so the whole id is kept.
                suffix = suffix.substring(suffix.lastIndexOf("*")+1, suffix.length());
                // The name is built from the bank name, the card_tail resource, the suffix and
                // ")". updateYdtBanks uses the same format.
                historyCardNames[i] = bankname + this.getResources().getString(R.string.card_tail) + suffix + ")";
            }
        }
        
        if(historyBankLabel != null)
            historyBankLabel.setItemsAndNotify(historyCardNames);
    }
    
    private void updateDiscountList()
    {
        Object[] objs = {"initDiscountPasswd() called "};
        // With no discounts, only the label text and dialog texts change. The item list is left as
        // it was.
        if(discountList==null || discountList.size()==0) {
            discountLabel.setText(R.string.creditcard_no_discount_now);
            discountLabel.setDialogTexts(
                    this.getResources().getString(R.string.creditcard_choose_discount_amount),
                    this.getResources().getString(R.string.creditcard_no_discount_info));
        }
        else {
            // Both arrays get one extra slot because index 0 is the "do not use" choice. Selected
            // index n therefore refers to discountList.getDiscountAt(n - 1).
            String[] discount_numbers = new String[discountList.size()+1];
            String[] notices = new String[discountList.size()+1];
            
            //加入不使用优惠券选项
            discount_numbers[0] = this.getResources().getString(R.string.creditcard_donot_use_discount_now);
            notices[0] = "";
            //加入CDK密码
            for(int i=0;i<discountList.size();i++) {
                discount_numbers[i+1] = this.getResources().getString(R.string.creditcard_discount) 
                        + AppUtils.formatAmount(discountList.getDiscountAt(i).amount, 0)
                        + this.getResources().getString(R.string.yuan);
                // validdate.substring(0, 10) keeps the first ten characters, so validdate must
                // have at least ten characters or this throws StringIndexOutOfBoundsException.
                notices[i+1] = this.getResources().getString(R.string.creditcard_discount_repay)
                        + AppUtils.formatAmount(discountList.getDiscountAt(i).feelimit, 0)
                        + this.getResources().getString(R.string.creditcard_discount_yuan)
                        + this.getResources().getString(R.string.creditcard_discount_deadline)
                        + discountList.getDiscountAt(i).validdate.substring(0, 10);
                objs[0] = "discount_num["+(i+1)+"] = " + discount_numbers[i+1];
                objs[0] = "notice["+(i+1)+"] = " + notices[i+1];
            }
            
            if(discountLabel != null) {
                discountLabel.setItems(discount_numbers);
                discountLabel.setChoices(notices);
                // This preselects the first real discount. setMessage case 6 sorts the records
                // before calling this method, so that is the first record after sorting.
                discountLabel.setSelectedIndex(1);
            }
        }
    }
    
    /**
     * mb.title holds the endpoint URL and the body is appended to the buffer. Each case sets
     * mb.code to 0, 1 or 2, and cases 3 and 4 choose between 1 and 2 from signRequired. Any
     * unhandled type, including 2, returns an empty buffer.
     */
    @Override
    public final MessageBuffer getBuffer(int type) {
        MessageBuffer mb = new MessageBuffer();
        
        switch(type) {
            case 0:
                mb.code = 0;
                mb.title = "https://cl.payment.example/cgi-bin/clappv1.0/cl_credit_banklist.cgi?ver=2.0&chv=9";
            break;
            case 1: {
                mb.code = 1;
                mb.title = "https://cl.payment.example/cgi-bin/clappv1.0/cl_credit_historycard.cgi?ver=2.0&chv=9&req_text=";
                mb.append("count=");
            }
            break;
            // Cases 3 and 4 build the same body. Only the endpoint differs, and case 4 also adds
            // pay_bank_type taken from the selected quick-pay bank's code.
            case 3:
            case 4: {
                if(type==3)
                    mb.title = "https://cl.payment.example/cgi-bin/clappv1.0/cl_credit_balancepay.cgi?ver=2.0&chv=9&req_text=";
                else
                    mb.title = "https://cl.payment.example/cgi-bin/clappv1.0/cl_credit_ydtprepay.cgi?ver=2.0&chv=9&req_text=";
                
                String bank_type = null;
                String username = null;
                String cardno = null;
                String cardmd5 = null;
                
                StringBuffer sb = new StringBuffer();
                // In normal mode the card number comes from accountText, the text shown on the
                // confirm view, and its MD5 is computed here. The name is read from nameEdit.
                if(tabIndex == 0) {
                    int index = bankLabel.getSelectedIndex();
                    CreditcardBank cb = (CreditcardBank)bankList.banks.get(index);
                    bank_type = cb.bank_type;
                    cardno = accountText.getText().toString().trim();
                    cardmd5 = Md5Util.stringMd5(cardno);
                    username = nameEdit.getText().toString().trim();
                    sb.append("is_history_card=0");
                }
                else if(tabIndex == 1) {
                    int index = historyBankLabel.getSelectedIndex();
                    CreditcardRecord cr = (CreditcardRecord)historyCards.records.get(index);
                    if(cr != null) {
                        bank_type = cr.bank_type;
                        cardno = cr.creditcard_id;
                        cardmd5 = cr.creditcard_id_md5;
                        username = cr.true_name;
                    }
                    sb.append("is_history_card=1");
                }
                sb.append("&bank_type=");
                sb.append(bank_type);
                if(type==4) {
                    int pay_bank_type = ydtBankLabel.getSelectedIndex();
                    Bank bank = ydtBankQuery.banks.get(pay_bank_type);
                    String id = bank.code;
                    sb.append("&pay_bank_type=");
                    sb.append(id);
                }
                sb.append("&creditcard_id=");
                sb.append(cardno);
                sb.append("&creditcard_id_md5=");
                sb.append(cardmd5);
                sb.append("&uname=");
                // Only uname is URI-encoded. The card number, MD5 and other values are appended as
                // they are.
                sb.append(Uri.encode(username));
                sb.append("&amount=");
                String amount = amountEdit.getText().toString().trim();
                // The converted string is parsed as an int. With a discount, the entered amount
                // minus discountRate is first turned back into a string by Double.toString (for
                // example 100 minus 5 gives "95.0") and then converted. The same integer goes into
                // both the body and the signature.
                int iamount = Integer.parseInt(AppUtils.yuanToFenPrecise(amount));
                if(cdkey!=null) {
                    iamount = Integer.parseInt(AppUtils.yuanToFenPrecise(
                            Double.toString(MoneyMath.subtract2(amountEdit.getText().toString().trim(), Double.toString(discountRate)))
                    )); 
                }
                sb.append(iamount);
                sb.append("&save_flag=1");
                sb.append("&p=");
                //密码加密
                PassWdEncUtil pwdenc = new PassWdEncUtil();
                String psd = passwordEdit.getText().toString().trim();
                pwdenc.encryptPasswd1(psd);
                BCDEncUtil bcdu = new BCDEncUtil();
                String bcd_timestamp = bcdu.BcdEncode(pwdenc.getTimeStamp());
                String pwd_str = bcd_timestamp + "F06EEC41F40952D6124BB16CBEBB073883A9FFCF" + pwdenc.getEncryptPasswd();
                sb.append(pwd_str);
                if(cdkey != null) {
                    sb.append("&cdkey=");
                    sb.append(cdkey);
                }
                
                if(!signRequired) {
                    mb.code = 2;
                }
                else {
                    mb.code = 1;
                    sb.append("&signseq=" + SEQUENCE_TEMPLATE);
                    sb.append("&signstr=");
                    // 拼出待签名串
                    StringBuffer tempSb = new StringBuffer(SEQUENCE_TEMPLATE);
                    tempSb.append(AppSession.getInstance().getTransSeq());
                    tempSb.append(bank_type);
                    tempSb.append(cardno);
                    tempSb.append(cardmd5);
                    tempSb.append(username);
                    tempSb.append(iamount);
                    Object[] objs = {"signseq ---->",tempSb.toString()};
                    // Base64编码
                    String base64_str = new Base64EncUtil().base64Encode(tempSb.toString());
                    objs[0] = "base64_str ---->";
                    objs[1] = base64_str;
                    // MD5摘要运算
                    String md5_str = Md5Util.stringMd5(base64_str);
                    objs[0] = "md5_str ---->";
                    objs[1] = md5_str;
                    // 调用证书接口生成签名数据
                    String cert_id = AppSession.getInstance().getLogin().currentCertID;
                    String cert_str = CertUtil.getInstance().genUserSig(cert_id, md5_str);
                    objs[0] = "cert_str ---->";
                    objs[1] = cert_str;
                    // The break leaves the case before setBuffer, so the returned buffer has the
                    // error message but no body. The cert error runnable fires 1000 ms later.
                    if(cert_str == null) { // 取证书失败
                        mb.message = this.getResources().getString(R.string.cert_error);
                        netHelper.handler.postDelayed(certErrorRunnable, 1000);
                        break;
                    }
                    else {
                        sb.append(cert_str);
                        sb.append("&cn=");
                        sb.append(cert_id);
                    }
                }
                mb.setBuffer(sb);
            }
            
            break;
            // This query needs no user input. It sends a fixed parameter string that asks for
            // banks usable for quick charging.
            case 5:
                mb.code = 0;
                mb.title = "https://cl.payment.example/cgi-bin/clientv1.0/clpay_ydtbank_query.cgi?ver=2.0&chv=9";
                mb.append("&query_type=CHARGE&charge_fastpay=1&unbind_flag=1");
            break;
            case 6:
                mb.code = 1;
                mb.title = "https://cl.payment.example/cgi-bin/clappv1.0/cl_credit_querycdk.cgi?ver=2.0&chv=9&req_text=";
            break;
            // bankCode is saved here because setMessage case 7 copies it into the prepay object
            // for display.
            case 7:{
                // 检测选中的银行是普通快捷支付还是需要绑卡的快捷支付
                int index = ydtBankLabel.getSelectedIndex();
                Bank bank = ydtBankQuery.banks.get(index);
                bankCode = bank.code; // 保存银行代码
                
                mb.code = 1;
                StringBuffer sb = new StringBuffer();
                // The UNBIND types send the password, business type 3, card number and phone.
                // FASTPAY_DEBIT sends the password and business type 5. Any other type appends
                // only amount and bank_type, and businessType keeps its earlier value.
                if( "FASTPAY_DEBIT_UNBIND".equals(bank.type)||"FASTPAY_CREDIT_UNBIND".equals(bank.type)){
                    businessType = BUSINESS_TYPE_FAST;
                    // 需要绑卡的快捷支付
                    String card_no = ydtCardNoEdit.getText().toString().trim();
                    String phone_no = ydtPhoneEdit.getText().toString().trim();
                    
                    mb.title = "https://cl.payment.example/cgi-bin/clientv1.0/cl_fast_charge_req.cgi?ver=2.0&chv=9&req_text=";
                    
                    sb.append("p=");
                    String psd = passwordEdit.getText().toString();
                    PassWdEncUtil pwdenc = new PassWdEncUtil();
                    pwdenc.encryptPasswd(psd);
                    String timestamp = pwdenc.getTimeStamp();
                    BCDEncUtil bcdu = new BCDEncUtil();
                    String bcd_timestamp = bcdu.BcdEncode(timestamp);
                    String enc_passwd = pwdenc.getEncryptPasswd();
                    sb.append(bcd_timestamp);
                    sb.append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF"); 
                    sb.append(enc_passwd);

                    sb.append("&business_type=");
                    sb.append(businessType);
                    sb.append("&bank_card_id=");
                    sb.append(card_no);
                    sb.append("&mobile=");
                    sb.append(phone_no);
                    
                } else if ("FASTPAY_DEBIT".equals(bank.type)){
                    // 普通快捷支付
                    businessType = BUSINESS_TYPE_FAST_DEBIT;
                    
                    mb.title = "https://cl.payment.example/cgi-bin/clientv1.0/cl_fast_charge_req.cgi?ver=2.0&chv=9&req_text=";
                    
                    sb.append("p=");
                    String psd = passwordEdit.getText().toString();
                    PassWdEncUtil pwdenc = new PassWdEncUtil();
                    pwdenc.encryptPasswd(psd);
                    String timestamp = pwdenc.getTimeStamp();
                    BCDEncUtil bcdu = new BCDEncUtil();
                    String bcd_timestamp = bcdu.BcdEncode(timestamp);
                    String enc_passwd = pwdenc.getEncryptPasswd();
                    sb.append(bcd_timestamp);
                    sb.append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF"); 
                    sb.append(enc_passwd);
                }
                // The amount uses the same discount arithmetic as cases 3 and 4, but stays a
                // string instead of being parsed to an int.
                String amount = amountEdit.getText().toString().trim();
                String famount = AppUtils.yuanToFenPrecise(amount);
                if(cdkey!=null) {
                    famount = AppUtils.yuanToFenPrecise(
                            Double.toString(MoneyMath.subtract2(amount, Double.toString(discountRate))));
                }
                sb.append("&amount=");
                sb.append(famount);
                sb.append("&bank_type=");
                sb.append(bank.code);
                
                mb.setBuffer(sb);
                break;
            }
            default:
            break;
        }
        
        return mb;
    }

    /**
     * Each case creates a fresh model, parses the reply into it, and acts only when
     * AppUtils.handleRetCode returns true. An ApiParseException shows the parse failure dialog and
     * leaves the earlier state in place only where the field was not already replaced.
     */
    @Override
    public final void setMessage(int type, String recieved) {
        // A null reply is only noted here. Parsing still runs on it below.
        if(recieved==null) {
            Object objs[] = {"recieved is null! ERROR!"};
        }
        
        switch(type) {
            // The raw reply is written to the cache file that onCreate reads. When logged in, the
            // config version is also saved so that onCreate can use the cache while the version
            // stays unchanged.
            case 0:
                try {
                    bankList = new Cl_Query_Credit_Banklist();
                    XmlResponseParser.parse(bankList, recieved);
                    boolean ok = AppUtils.handleRetCode(context, bankList);
                    if(ok) {
                        AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "creditcard_banklist", recieved);
                        if(AppSession.getInstance().getLogin()!=null)
                            AppUtils.saveConfVer(this, "CREDITBANK");
                        updateBankNames();
                    }
                }
                catch(ApiParseException ape) {
                    AppUtils.showParseFailDialog(context);
                }
            break;
            case 1:
                try {
                    historyCards = new Cl_Query_Credit_Historycard();
                    XmlResponseParser.parse(historyCards, recieved);
                    boolean ok = AppUtils.handleRetCode(context, historyCards);
                    if(ok) {
                        updateHistoryCardNames();
                    }
                }
                catch(ApiParseException ape) {
                    AppUtils.showParseFailDialog(context);
                }
            break;
            // The session balance and lm_time are updated only when the reply carries a balance.
            // This activity finishes after opening the success screen.
            case 3:
                try {
                    Confirm_Transfer_Result confirmResult = new Confirm_Transfer_Result();
                    XmlResponseParser.parse(confirmResult, recieved);
                    boolean ok = AppUtils.handleRetCode(context, confirmResult);
                    if(ok) {
                        if(confirmResult.balance != null) {
                            AppSession.getInstance().getLogin().balance = confirmResult.balance;
                            AppSession.getInstance().getLogin().lm_time = confirmResult.lm_time;
                        }
                        Intent i = new Intent(CreditCardRepaymentActivity.this,
                                PaySuccessActivity.class);
                        i.putExtra("from", "com.gardatec.android.CreditCardRepaymentActivity");
                        startActivity(i);
                        finish();
                    }
                }
                catch(ApiParseException ape) {
                    AppUtils.showParseFailDialog(context);
                }
            break;
            // The prepay result and the trimmed password go to the next screen, and this activity
            // stays open beneath it.
            case 4:
                try {
                    Ydt_Prepay prepay = new Ydt_Prepay();
                    XmlResponseParser.parse(prepay, recieved);
                    boolean ok = AppUtils.handleRetCode(context, prepay);
                    if(ok){
                        Intent intent = new Intent(context, ExecYdtRepayCreditcardActivity.class);
                        Bundle bundle = new Bundle();
                        
                        bundle.putString("psd", passwordEdit.getText().toString().trim());
                        bundle.putSerializable("prepay", prepay);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                catch(ApiParseException ape) {
                    AppUtils.showParseFailDialog(context);
                }
            break;
            // If the list is empty, a non-cancelable dialog is shown. When the repay method label
            // offers more than one choice, the message says quick-pay is unavailable instead of
            // naming the quick-pay error.
            case 5:
                try {
                    Object objs[] = {recieved};
                    ydtBankQuery = new Clpay_Ydtbank_Query();
                    XmlResponseParser.parse(ydtBankQuery, recieved);
                    boolean ok = AppUtils.handleRetCode(context, ydtBankQuery);
                    if(ok) {
                        updateYdtBanks();
                        if(ydtBankQuery.banks==null || ydtBankQuery.banks.size()==0) {
                            int info = R.string.creditcard_error_noydt;
                            if(repayMethodLabel.getItems().length>1) {
                                info = R.string.paycenter_noydt;
                            }
                            AlertDialog dialog= new AlertDialog.Builder(context)
                                .setTitle(R.string.rechargeydt_alerttitle)
                                .setMessage(info)
                                .setPositiveButton(R.string.ok, new RepaymentDialogCancelListener(this))
                                .create();
                            dialog.show();
                            dialog.setCancelable(false);
                        }
                    }
                }
                catch(ApiParseException ape) {
                    AppUtils.showParseFailDialog(context);
                }
            break;
            // Sorting has to happen before updateDiscountList, because label indexes map to record
            // positions.
            case 6:
                try {
                    discountList = new Cl_Credit_Querycdk();
                    XmlResponseParser.parse(discountList, recieved);
                    boolean ok = AppUtils.handleRetCode(context, discountList);
                    if(ok) {
                        discountList.sortRecords();
                        updateDiscountList();
                    }
                }
                catch(ApiParseException ape) {
                    AppUtils.showParseFailDialog(context);
                }
            break;
            // The amount is recomputed exactly as getBuffer case 7 computed it, so the next screen
            // receives the same value that was requested. The result comes back in
            // onActivityResult, where RESULT_OK triggers the type 3 repayment.
            case 7:
                try{
                    Ydt_Prepay prepay = new Ydt_Prepay();
                    XmlResponseParser.parse(prepay,recieved);
                    boolean ok = AppUtils.handleRetCode(context,prepay);
                    if (ok) {
                        prepay.bank_type = bankCode;    //用于展示
                        prepay.business_type = businessType;
                        Intent intent = new Intent(this, ExecYdtRechargeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);  // 表示快捷支付
                        bundle.putSerializable("prepay", prepay);
                        bundle.putString("psd", passwordEdit.getText().toString());
                        int selectedType = ydtBankLabel.getSelectedIndex();
                        Bank bank = ydtBankQuery.banks.get(selectedType);
                        bundle.putString("type", bank.type);
                        String amount = amountEdit.getText().toString().trim();
                        String famount = AppUtils.yuanToFenPrecise(amount);
                        if(cdkey!=null) {
                            famount = AppUtils.yuanToFenPrecise(
                                    Double.toString(MoneyMath.subtract2(amount, Double.toString(discountRate))));
                        }
                        bundle.putString("amount", famount);
                        bundle.putString("cardno", ydtCardNoEdit.getText().toString().trim());
                        bundle.putBoolean("bind", bindCheckBox.isChecked());
                        intent.putExtras(bundle);
                        
                        startActivityForResult(intent, 0);
                    }
                }
                catch(ApiParseException ape){
                    AppUtils.showParseFailDialog(context);
                }
            break;
            default:
            break;
        }
    }
    
    //显示历史记录卡列表
    protected final void showHistoryCards()
    {
        // Names already built means the list is just shown again. Otherwise the history is
        // fetched, and setMessage case 1 fills the label.
        if(historyCardNames != null) {
            historyBankLabel.notifyListener();
        }
        else {
            showProgressForResult(1, R.string.repay_creditcard_query_history_progress);
        }
    }
    
    /**
     * The label text is built like the history names. The card_tail part is added only when the
     * bank has a card tail.
     */
    protected final void updateYdtBanks()
    {
        String[] bankNames = null;
        if(ydtBankQuery==null || ydtBankQuery.banks==null || ydtBankQuery.banks.size()==0) {
            bankNames = new String[1];
            bankNames[0] = this.getResources().getString(R.string.gotopay_arraynull);
        }
        else {
            int count = ydtBankQuery.banks.size();
            bankNames = new String[count];
            for(int i=0;i<count;i++) {
                String cardTail = ydtBankQuery.banks.get(i).card_tail;
                if(cardTail != null) {
                    bankNames[i] = ydtBankQuery.banks.get(i).name + this.getResources().getString(R.string.card_tail) +
                            cardTail + ")";
                }
                else
                    bankNames[i] = ydtBankQuery.banks.get(i).name;
            }
        }
        if(ydtBankLabel != null)
            ydtBankLabel.setItems(bankNames);
        //对银行名称中"("后面的文字进行颜色处理
        if(ydtBankLabel.getText().toString().indexOf('(')>0) {
            Spannable text = (Spannable)ydtBankLabel.getText();
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.edit_blue)), 
                    0, ydtBankLabel.getText().toString().indexOf('('), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.money_color)),
                    ydtBankLabel.getText().toString().indexOf('('), 
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        //如果获取的银行列表不为空，则进行如下处理
        if(ydtBankQuery!=null && ydtBankQuery.banks != null && ydtBankQuery.banks.size()>0) {
            Bank bank = ydtBankQuery.banks.get(ydtBankLabel.getSelectedIndex());
            if("FASTPAY_DEBIT_UNBIND".equals(bank.type)||"FASTPAY_CREDIT_UNBIND".equals(bank.type)) {
                fastInputLayout.setVisibility(View.VISIBLE); // 将绑卡快捷支付的输入框显示出来
                checkLayout.setVisibility(View.VISIBLE);
            } else {
                fastInputLayout.setVisibility(View.GONE);
                checkLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 切换界面时使对应的按钮发生相应变化
     */
    protected final void updateTabButtons()
    {
        // The active tab's button is made unclickable, so pressing it again does nothing.
        switch(tabIndex) {
            case 0:
                allBankButton.setBackgroundResource(R.drawable.creditcard_left_pressed);
                queryAccountButton.setBackgroundResource(R.drawable.creditcard_right_normal);
                allBankButton.setClickable(false);
                queryAccountButton.setClickable(true);
            break;
            case 1:
                allBankButton.setBackgroundResource(R.drawable.creditcard_left_normal);
                queryAccountButton.setBackgroundResource(R.drawable.creditcard_right_pressed);
                queryAccountButton.setClickable(false);
                allBankButton.setClickable(true);
            break;
        }
    }
    
    /**
     * The first failing check shows a toast and returns false. History mode only checks that a
     * real saved card, not the placeholder, is selected.
     */
    protected final boolean validateBankInputs()
    {
        boolean result = false;
        
        if(tabIndex==0) {
            String s = bankLabel.getText().toString().trim();
            if(s==null || s.length()==0 || s.equals(this.getResources().getString(R.string.gotopay_arraynull))) {
                Toast.makeText(this, R.string.creditcard_error_bankname, Toast.LENGTH_LONG).show();
                return result;
            }
            
            //拿到用户输入的卡号
            String content = accountEdit.getText().toString();
            // The card number is checked untrimmed and only for a length of at least 15.
            if(content==null||content.length()<15) {
                Toast.makeText(this, R.string.creditcard_error_cardnum, Toast.LENGTH_LONG).show();
                return result;
            }
            
            content = nameEdit.getText().toString();
            if(content==null||content.length()==0) {
                Toast.makeText(this, R.string.creditcard_error_truename, Toast.LENGTH_LONG).show();
                return result;
            }
            
            if(!AppUtils.isValidName(content)) {
                Toast.makeText(context, R.string.gotopaybank_error_truename, Toast.LENGTH_LONG).show();
                return result;
            }            
        }
        else if(tabIndex==1) {
            String s = historyBankLabel.getText().toString().trim();
            if(s==null||s.length()==0||s.equals(this.getResources().getString(R.string.gotopay_arraynull))) {
                Toast.makeText(this, R.string.creditcard_error_bankname, Toast.LENGTH_LONG).show();
                return result;
            }
        }
        
        result = true;
        return result;
    }
    
    /**
     * 验证确认输入的信息
     * @return 是否成功
     */
    protected final boolean validatePayment()
    {
        // The checks run in a fixed order and stop at the first failure with a toast or dialog. A
        // full pass also sets signRequired as a side effect.
        String info, s;
        boolean result = false;
        
        info = repayMethodLabel.getText().toString().trim();
        if(info.equals(this.getResources().getString(R.string.creditcard_pay_ydt)) && 
           ydtBankLabel.getText().toString().trim().equals(this.getResources().getString(R.string.gotopay_arraynull))) {
            Toast.makeText(this, R.string.paycenter_noydt, Toast.LENGTH_LONG).show();
            return result;
        }
        
        //拿到用户输入的值，处理去掉空格
        String content = amountEdit.getText().toString().trim();
        try {
            // A non-numeric amount makes Float.parseFloat throw, and the catch below handles it
            // with the same toast.
            if(content==null||content.length()==0||Float.parseFloat(content)<=0) {
                Toast.makeText(this, R.string.creditcard_error_input, Toast.LENGTH_LONG).show();
                return result;
            }
        }
        catch(Exception e) {
            Toast.makeText(this, R.string.creditcard_error_input, Toast.LENGTH_LONG).show();
            return result;
        }
        
        //验证金额不为零
        String amount = AppUtils.yuanToFenPrecise(content);
        // With a discount, every later limit check uses the net amount. A net amount of exactly
        // zero is refused.
        if(cdkey!=null) {
            double iamount = MoneyMath.subtract2(content, Double.toString(discountRate));
            if(iamount==0) {
                Toast.makeText(this, this.getResources().getString(R.string.creditcard_exceed_limit_0), Toast.LENGTH_LONG).show();
                return result;
            }
            amount = AppUtils.yuanToFenPrecise(Double.toString(iamount));
        }
        
        //验证金额超过该银行限额
        info = null;
        // The per-order limit comes from the selected bank. For a history card it is looked up in
        // bankList by the card's bank_type, and "2000000" is used when neither gives one.
        if(tabIndex==0) {
            int index = bankLabel.getSelectedIndex();
            CreditcardBank cb = (CreditcardBank)bankList.banks.get(index);
            info = cb.order_limit;
        }
        else if(tabIndex==1) {
            int index = historyBankLabel.getSelectedIndex();
            CreditcardRecord cr = (CreditcardRecord)historyCards.records.get(index);
            s = cr.bank_type;
            info = bankList.getOrderlimitByBankType(s);
        }
        if(info==null)
            info = "2000000";
        if(AppUtils.isAmountGreater(amount, info)) {
            Toast.makeText(this, this.getResources().getString(R.string.creditcard_exceed_limit)
                    + AppUtils.formatAmount(info, 0)
                    + this.getResources().getString(R.string.yuan), Toast.LENGTH_LONG).show();
            return result;
        }
        
        //验证余额足够
        info = "0";
        if(AppSession.getInstance().getLogin()!=null)
            info = AppSession.getInstance().getLogin().balance;
        if(repayMethodLabel.getText().toString().trim().equals(this.getResources().getString(R.string.creditcard_pay_balance))
                && AppUtils.isAmountGreater(amount, info)) {
            Toast.makeText(this, R.string.creditcard_error_enough, Toast.LENGTH_LONG).show();
            return result;
        }
        
        //必须使用同类银行账号
        if(cdkey!=null && discountBankType!=null && !"0".equals(discountBankType)) {
            String bank = null;
            String cardmd5 = null;
            if(tabIndex==0) {
                int index = bankLabel.getSelectedIndex();
                CreditcardBank cb = (CreditcardBank)bankList.banks.get(index);
                bank = cb.bank_type;
                cardmd5 = Md5Util.stringMd5(accountEdit.getText().toString().trim());
            }
            else if(tabIndex==1) {
                int index = historyBankLabel.getSelectedIndex();
                CreditcardRecord cr = (CreditcardRecord)historyCards.records.get(index);
                if(cr != null) {
                    bank = cr.bank_type;
                    cardmd5 = cr.creditcard_id_md5;
                }
            }
            if(discountBankType.equals(bank) && discountCardMd5.equals(cardmd5))
                info = null;
            else
                info="cdk_error";
            if("cdk_error".equals(info)) {
                AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.reminder)
                    .setMessage(R.string.creditcard_cannot_use_this_discount)
                    .setPositiveButton(R.string.ok, new RepaymentDiscountResetListener(this))
                    .setCancelable(false)
                    .create();
                dialog.show();
                return result;
            }
        }
        
        if(cdkey!=null && AppUtils.isAmountGreater(Double.toString(discountLimit), content)) {
            Toast.makeText(this, this.getResources().getString(R.string.creditcard_discount_limit1)
                    + Double.toString(discountLimit)
                    + this.getResources().getString(R.string.yuan)
                    + this.getResources().getString(R.string.creditcard_discount_limit2), Toast.LENGTH_LONG).show();
            return result;
        }
        
        // 用一点通还款时进行输入信息的验证
        info = repayMethodLabel.getText().toString().trim();
        // pay_oncelimit is used by default, and charge_oncelimit replaces it for any of the four
        // FASTPAY types. A limit of "0" skips the comparison.
        if(info.equals(this.getResources().getString(R.string.creditcard_pay_ydt))) {
            //验证金额小于一点通充值笔限额
            int index = ydtBankLabel.getSelectedIndex();
            Bank bank = ydtBankQuery.banks.get(index);
            info = bank.pay_oncelimit;
            if("FASTPAY_DEBIT_UNBIND".equals(bank.type)||"FASTPAY_CREDIT_UNBIND".equals(bank.type)||
                    "FASTPAY_DEBIT".equals(bank.type)||"FASTPAY_CREDIT".equals(bank.type))
                info = bank.charge_oncelimit;
            if(!"0".equals(info) && AppUtils.isAmountGreater(amount, info)) {
                Toast.makeText(this, R.string.creditcard_pay_ydt_exceed_limit, Toast.LENGTH_LONG).show();
                return result;
            }
            
            if("FASTPAY_DEBIT_UNBIND".equals(bank.type)||"FASTPAY_CREDIT_UNBIND".equals(bank.type)){
                String cardNo = ydtCardNoEdit.getText().toString().trim();
                String phoneNo = this.ydtPhoneEdit.getText().toString().trim();
                if (cardNo.length()<15) {
                    Toast.makeText(context, R.string.enable_ydt_correct_bank_card, Toast.LENGTH_LONG).show();
                    return result;
                }
                if(phoneNo.length()<11){
                    Toast.makeText(context, R.string.enable_ydt_correct_phone, Toast.LENGTH_LONG).show();
                    return result;
                }
                // Long.parseLong rejects a phone with non-digit characters, even when it is at
                // least 11 characters long.
                try{
                    Long.parseLong(phoneNo);
                }catch(NumberFormatException e){
                    Toast.makeText(context, R.string.enable_ydt_correct_phone, Toast.LENGTH_LONG).show();
                    return result;
                }
                if (! this.agreeCheckBox.isChecked()) {
                    Toast.makeText(context, R.string.paycenter_agreement_error, Toast.LENGTH_LONG).show();
                    return result;
                }
                // Binding is required only when the bank's must_bind is "1". Agreement is always
                // required for the UNBIND types.
                if (! this.bindCheckBox.isChecked() && "1".equals(bank.must_bind)) {
                    Toast.makeText(context, R.string.paycenter_bind_error, Toast.LENGTH_LONG).show();
                    return result;
                }
            }
        }
        
        
        //验证密码正确
        info = passwordEdit.getText().toString().trim();
        // checkPassword returns 0 when the password is accepted. Otherwise it returns a string
        // resource id that is shown directly in the toast.
        int pwdid = InputValidator.checkPassword(info);
        if(pwdid != 0) {
            Toast.makeText(this, pwdid, Toast.LENGTH_LONG).show();
            passwordEdit.requestFocus();
            return result;
        }
        
        // 必须安装网脉证书
        info = AppSession.getInstance().getLogin().is_certuser;
        // A certificate user needs a usable local certificate. When the check fails, the download
        // dialog is shown and false is returned.
        if("1".equals(info)) { // 安装过证书
            signRequired = true;
            result = AppUtils.checkCert();
            if(result == false) { // 下载证书
                AppUtils.showDownloadCertDialog(context);
                return result;
            }
        }
        else
            signRequired = false;
        
        return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Any request code is accepted. RESULT_OK from the fast charge screen starts the type 3
        // balance repayment.
        if(resultCode==RESULT_OK) {
            this.showProgressForResult(3, R.string.gotopay_progress);
        }
        return;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the activity closes before inflating its layout.
        if(!AppUtils.checkLogin(this)) {
            finish();
            return;
        }
        
        setContentView(R.layout.creditcard_repayment);
        
        fastInputLayout  = (LinearLayout)findViewById(R.id.fast_input_layout);
        checkLayout = (LinearLayout)findViewById(R.id.check_layout);
        fastBankHintText = (TextView)findViewById(R.id.fastbank_hint);
        //创建点击事件
        MovementMethod mm = this.fastBankHintText.getMovementMethod();
        if((mm==null||!(mm instanceof LinkMovementMethod))) {
            if(this.fastBankHintText.getLinksClickable()) {
                this.fastBankHintText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        //设置普通文本
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The hint text is followed by a bracketed "view" link. The spans cover only the appended
        // link, from l1Len to l1Len + str_view_len.
        String l1 = this.getResources().getString(R.string.paycenter_fastbank_enable_hint);
        int l1Len = l1.length();
        ssb.append(l1);
        //设置点击事件替代文本
        String str_view_e = "(" + this.getResources().getString(R.string.enable_ydt_click_view) + ")";
        int str_view_len = str_view_e.length();
        ssb.append(str_view_e);
        
        // 设置持卡人信息
        StringBuffer sb = new StringBuffer();
        sb.append(context.getResources().getString(R.string.enable_ydt_card_holder_name));
        sb.append(session.getLogin().purchaser_true_name).append("\n");
        sb.append(context.getResources().getString(R.string.enable_ydt_card_holder_id));
        // The ID is masked to its first and last four characters. For example, "ABCD12345678WXYZ"
        // becomes "ABCD****WXYZ", so cre_id must have at least four characters.
        sb.append(session.getLogin().cre_id.substring(0, 4)).append("****")
                .append(session.getLogin().cre_id.substring(session.getLogin().cre_id.length()-4));
        
        ssb.setSpan(new AgreementMessageSpan(this, sb.toString()), l1Len, str_view_len+l1Len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        ssb.setSpan(new ForegroundColorSpan(0xFF07679C), l1Len, str_view_len+l1Len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new UnderlineSpan(), l1Len, str_view_len+l1Len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.fastBankHintText.setText(ssb);

        ydtCardNoEdit = (EditText)findViewById(R.id.card_no);
        ydtPhoneEdit = (EditText)findViewById(R.id.card_phone);
        bindCheckBox = (CheckBox)findViewById(R.id.bind_chkbox);
        agreeCheckBox = (CheckBox)findViewById(R.id.fastbank_chkbox);
        agreementText = (TextView)findViewById(R.id.agreement);
        agreementText.setOnClickListener(new FastPayAgreementListener(this));
        
        repayLayout = (LinearLayout)findViewById(R.id.creditcard_repay_linearlayout);
        confirmLayout = (LinearLayout)findViewById(R.id.creditcard_confirm_linearlayout);
        ydtBankLayout = (LinearLayout)findViewById(R.id.creditcard_ydt_bank_linearlayout);
        balanceLayout = (LinearLayout)findViewById(R.id.creditcard_balance_linearlayout);
        fillInfoLayout1 = (LinearLayout)findViewById(R.id.creditcard_fillinfo_linear01);
        fillInfoLayout2 = (LinearLayout)findViewById(R.id.creditcard_fillinfo_linear02);
        
        bankLabel = (TenpayInputLable)findViewById(R.id.creditcard_bank);
        bankLabel.setTitle2(this.getResources().getString(R.string.creditcard_choose_bankname));
        historyBankLabel = (TenpayInputLable)findViewById(R.id.creditcard_bank_history);
        historyBankLabel.setTitle2(this.getResources().getString(R.string.creditcard_chosse_saved_account));
        repayMethodLabel = (TenpayInputLable)findViewById(R.id.creditcard_repay_method);
        repayMethodLabel.setTitle2(this.getResources().getString(R.string.creditcard_choose_paymethod));
        ydtBankLabel = (TenpayInputLable)findViewById(R.id.creditcard_ydt_bank);
        ydtBankLabel.setTitle2(this.getResources().getString(R.string.creditcard_choose_ydt_bank));
        discountLabel = (TenpayInputLable2)findViewById(R.id.creditcard_discount_passwd);
        discountLabel.setTitle2(this.getResources().getString(R.string.creditcard_choose_discount_amount));
        discountLabel.setText(R.string.creditcard_no_discount_now);
        accountEdit = (EditText)findViewById(R.id.creditcard_account_edtxt);
        nameEdit = (EditText)findViewById(R.id.creditcard_name);
        amountEdit = (EditText)findViewById(R.id.creditcard_repay_amount);
        passwordEdit = (PassEditWithSoftKeyboard)findViewById(R.id.creditcard_pay_password);
        passwordEdit.install();
        
        accountHistoryText = (TextView)findViewById(R.id.creditcard_account_history_txt);
        nameHistoryText = (TextView)findViewById(R.id.creditcard_name_history_txt);
        bankText = (TextView)findViewById(R.id.creditcard_bank_txt);
        accountText = (TextView)findViewById(R.id.creditcard_account_txt);
        nameText = (TextView)findViewById(R.id.creditcard_name_txt);
        repayTimeText = (TextView)findViewById(R.id.creditcard_repay_time_txt);
        repayMethodText = (TextView)findViewById(R.id.creditcard_repay_method_txt);
        repayAmountText = (TextView)findViewById(R.id.creditcard_repay_amount_txt);
        discountAmountText = (TextView)findViewById(R.id.creditcard_discount_amount_txt);
        realPayAmountText = (TextView)findViewById(R.id.creditcard_realpay_amount_txt);
        balanceText = (TextView)findViewById(R.id.creditcard_account_balance);
        confirmHintText = (TextView)findViewById(R.id.creditcard_confirm_hint);
        
        if(AppSession.getInstance().getLogin() != null)
            balanceText.setText(AppUtils.formatAmount(AppSession.getInstance().getLogin().balance, 0));
        
        //设置创建属性
        bankLabel.setListener(new RepaymentBankSelectedCallback(this));
        historyBankLabel.setListener(new RepaymentRecordSelectedCallback(this));
        repayMethodLabel.setListener(new RepaymentPayMethodCallback(this));
        ydtBankLabel.setListener(new RepaymentBankChangedCallback(this));
        discountLabel.setListener(new RepaymentDiscountSelectedCallback(this));
        
        submitButton = (Button)this.findViewById(R.id.creditcard_submit_request_btn);
        confirmButton = (Button)this.findViewById(R.id.creditcard_confirm_accept_btn);
        allBankButton = (Button)this.findViewById(R.id.creditcard_allbank_btn);
        allBankButton.setOnClickListener(new RepaymentNormalModeListener(this));
        queryAccountButton = (Button)this.findViewById(R.id.creditcard_query_acount_btn);
        queryAccountButton.setOnClickListener(new RepaymentRecordModeListener(this));
        
        submitButton.setOnClickListener(new RepaymentConfirmClickListener(this));
        confirmButton.setOnClickListener(new RepaymentPayClickListener(this));
        Button discountHelpButton = (Button)this.findViewById(R.id.creditcard_howto_use_discount_btn);
        discountHelpButton.setOnClickListener(new RepaymentDiscountHelpListener(this));
        Button agreementButton = (Button)this.findViewById(R.id.creditcard_agreement_btn);
        agreementButton.setOnClickListener(new CreditRepaymentAgreementListener(this));
        
        //如果银行配置文件版本号有变化，就重新拉取配置文件
        boolean changed = AppUtils.isConfigChanged(this, "CREDITBANK");
        if(!changed) {
            Object objs[] = {"will read credit card banklist data from cache"};
            //从保存的文件中读取银行配置文件
            String s = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/", "creditcard_banklist");
            if(s!=null && s.length()>0) {
                try {
                    bankList = new Cl_Query_Credit_Banklist();
                    XmlResponseParser.parse(bankList, s);
                    updateBankNames();
                }
                catch(Exception e) {
                    bankList = null;
                    e.printStackTrace();
                }
            }
        }
        if(bankList == null)
            this.showProgressForResult(0, R.string.repay_creditcard_query_allbank_progress);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.creditcard_query_menu, menu);
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch(keyCode)
        {
            // Back first returns from the confirm view to the form, then from the second fill-in
            // page to the first, and only after that leaves the activity.
            case KeyEvent.KEYCODE_BACK:
                if (confirmLayout.getVisibility() == View.VISIBLE) {
                    repayLayout.setVisibility(View.VISIBLE);
                    confirmLayout.setVisibility(View.GONE);
                }
                else if(repayLayout.getVisibility() == View.VISIBLE && fillInfoLayout2.getVisibility() == View.VISIBLE) {
                    fillInfoLayout1.setVisibility(View.VISIBLE);
                    fillInfoLayout2.setVisibility(View.GONE);
                }
                else {
                    result = super.onKeyDown(keyCode, event);
                }
            break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        boolean result = true;
        switch (item.getItemId()) {
        // Each menu item opens another screen or the exit dialog. Unknown items go to the
        // superclass.
        case R.id.search_menu_goto_mainui:
            intent = new Intent(CreditCardRepaymentActivity.this, MainUIActivity.class);
            startActivity(intent);
            break;
        case R.id.search_menu_search:
            intent = new Intent(CreditCardRepaymentActivity.this, CreditCardQueryActivity.class);
            startActivity(intent);
            break;
        case R.id.search_menu_exit:
            AppUtils.showExitDialog(this);
            break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // 当界面展示时发一个请求获得一点通银行列表
        String info = repayMethodLabel.getText().toString().trim();
        // The quick-pay banks are loaded only when the quick-pay method is selected and the label
        // has no items. Existing data is reused instead of being fetched again.
        boolean ok = info.equals(this.getResources().getString(R.string.creditcard_pay_ydt)) &&
                ydtBankLabel.getItems()==null;
        if(ok) {
            if(ydtBankQuery==null) {
                this.showProgressForResult(5, R.string.ydt_info_progress);
            }
            else if(ydtBankLabel.getItems()==null) {
                updateYdtBanks();
            }
        }
    }
}
