/*
 * Runs a four-page appeal flow inside one activity: capture an ID card photo, enter the old and
 * new phone numbers, confirm an SMS verify code, then show a finish page. showStep makes exactly
 * one of the four LinearLayout pages visible and records it in step, which onKeyDown reads to move
 * back one page. Request ids 1 (verify code) and 2 (upload) are shared by onClick's
 * showProgressForResult calls, getBuffer, which builds each request from the current form fields,
 * and setMessage, which parses the reply and moves to page 3 or 4 on success. The photo is kept as
 * files on external storage, and the compressed copy is deleted in onDestroy.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.base64.Base64Codec;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.BitmapUtil;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.TenpayTitledEditText;

import java.io.File;

import tencent.com.cftutils.Md5EncUtil;

public class RepresentActivity extends NetBaseActivity implements android.view.View.OnClickListener {
    private LinearLayout cameraPage;
    private TextView accountText;
    private Button startButton;

    private LinearLayout secondPage;
    private TextView accountPage2Text;
    private Button captureAgainButton;
    Button viewPicButton;
    private EditText oldPhoneEdit;
    private EditText newPhoneEdit;
    private EditText newPhoneAgainEdit;
    private Button nextButton;

    private LinearLayout thirdPage;
    private TenpayTitledEditText verifyCodeEdit;
    private Button confirmButton;
    private Button resendButton;
    private TextView phoneNoText;

    private LinearLayout fourthPage;
    private Button toMainButton;

    /**
     * Current page number, 1 to 4, written only by showStep; onKeyDown uses it to decide whether
     * back returns to an earlier page.
     */
    private int step;
    Handler handler = new RepresentHandler(this);

    /**
     * Path of the full-size photo; startCapture builds the same file name inline, so renaming it
     * means changing both places.
     */
    public static String getIdCardPicPath() {
        File sdcard = Environment.getExternalStorageDirectory();
        File idCardPic = new File(sdcard, "tenpay_id_card_pic.jpg");
        return idCardPic.getPath();
    }
    /**
     * Path of the compressed copy, which the preview button decodes, request 2 uploads and
     * onDestroy deletes.
     */
    public static String getIdCardZipPicPath() {
        File sdcard = Environment.getExternalStorageDirectory();
        File idCardPic = new File(sdcard, "tenpay_id_card_pic_zip.jpg");
        return idCardPic.getPath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check login session
        if (!AppUtils.checkLogin(this))
            finish();
        else {
            // Only a logged-in session gets here; showStep is not called, so the page shown first
            // comes from the layout's own visibility settings.
            step = 1;
        setContentView(R.layout.represent);

        cameraPage = (LinearLayout) findViewById(R.id.represent_first_page);
        accountText = (TextView) findViewById(R.id.represent_account_text);
        // Both account labels show AppSession's getTransSeq value, read once at creation.
        accountText.setText(AppSession.getInstance().getTransSeq());
        startButton = (Button) findViewById(R.id.represent_btn);
        startButton.setOnClickListener(this);

        secondPage = (LinearLayout) findViewById(R.id.represent_second_page);
        accountPage2Text = (TextView) findViewById(R.id.represent_account_page2_text);
        accountPage2Text.setText(AppSession.getInstance().getTransSeq());
        captureAgainButton = (Button) findViewById(R.id.represent_capture_again_btn);
        captureAgainButton.setOnClickListener(this);
        viewPicButton = (Button) findViewById(R.id.represent_view_pic_btn);
        viewPicButton.setOnClickListener(this);
        oldPhoneEdit = (EditText) findViewById(R.id.represent_input_old_phone);
        newPhoneEdit = (EditText) findViewById(R.id.represent_input_new_phone);
        newPhoneAgainEdit = (EditText) findViewById(R.id.represent_input_new_phone_again);
        nextButton = (Button) findViewById(R.id.represent_next_btn);
        nextButton.setOnClickListener(this);

        thirdPage = (LinearLayout) findViewById(R.id.represent_third_page);
        confirmButton = (Button) findViewById(R.id.represent_confirm_btn);
        confirmButton.setOnClickListener(this);
        resendButton = (Button) findViewById(R.id.represent_resend_btn);
        resendButton.setOnClickListener(this);
        verifyCodeEdit = (TenpayTitledEditText)findViewById(R.id.represent_verify_code);
        phoneNoText = (TextView) findViewById(R.id.represent_phone_no);

        fourthPage = (LinearLayout) findViewById(R.id.represent_fourth_page);
        toMainButton = (Button) findViewById(R.id.represent_to_mainui);
        toMainButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy(){
        // Only the compressed copy is deleted; the full-size photo file stays on storage.
        super.onDestroy();
        // delete zip pic
        AppUtils.deleteFile(getIdCardZipPicPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including a cancelled capture, starts RepresentSaveThread and moves to
        // page 2; requestCode, resultCode and data are not read.
        new RepresentSaveThread(this).start();
        showStep(2);
    }

    ImageView previewImage;
    ProgressBar progressBar;
    /**
     * Dispatches on the clicked view's id; only the next and confirm cases can stop early on
     * validation, the others act at once.
     */
    public void onClick(View v) {
        // flag stays true while any check fails and is cleared only when every check passes, so
        // request 1 is sent only for fully valid input.
        boolean flag = true;
        switch ( v.getId() ) {

            case R.id.represent_btn:
            {
                startCapture();
                break;
            }

            case R.id.represent_capture_again_btn:
            {
                // Retaking writes over the same photo file, and the camera result again leads back
                // to page 2.
                startCapture();
                break;
            }

            case R.id.represent_view_pic_btn:
            {
                LayoutInflater inflater = getLayoutInflater();
                View imgViewLayout = inflater.inflate(R.layout.represent_imageview, (ViewGroup) findViewById(R.id.represent_image_layout));
                previewImage = (ImageView)imgViewLayout.findViewById(R.id.represent_img_view);
                progressBar = (ProgressBar)imgViewLayout.findViewById(R.id.represent_pro_bar);
                // Decodes the compressed copy; if it cannot be decoded yet, the dialog shows the
                // progress bar in place of the image, and the dialog opens either way.
                Bitmap bitmap = BitmapUtil.decodeSampledBitmap(getIdCardZipPicPath());
                if(bitmap == null){
                    progressBar.setVisibility(View.VISIBLE);
                }
                else{
                    previewImage.setImageBitmap(bitmap);
                }
                new AlertDialog.Builder(this).setTitle("图片预览")
                    .setView(imgViewLayout)
                    .setPositiveButton("确定", null).show();
                break;
            }

            case R.id.represent_next_btn:
            {
                // An invisible view-picture button is taken to mean no photo is ready; this check
                // comes before any phone validation.
                if(viewPicButton.getVisibility() == View.INVISIBLE) {
                    Toast.makeText(this, getString(R.string.represent_no_pic), Toast.LENGTH_LONG).show();
                }
                else {
                    String oldPhone = oldPhoneEdit.getText().toString();
                    // checkPhone returns 0 for a valid number, otherwise a string resource id that
                    // goes straight to getString for the toast.
                    int check = InputValidator.checkPhone(oldPhone);
                    if (0 != check) {
                        Toast.makeText(this, getString(check), Toast.LENGTH_LONG).show();
                    } else {
                        String newPhone = newPhoneEdit.getText().toString();
                        check = InputValidator.checkPhone(newPhone);
                        if (0 != check) {
                            Toast.makeText(this, getString(check), Toast.LENGTH_LONG).show();
                        } else {
                            String newPhoneAgain = newPhoneAgainEdit.getText().toString();
                            check = InputValidator.checkPhone(newPhoneAgain);
                            if (0 != check) {
                                Toast.makeText(this, getString(check), Toast.LENGTH_LONG).show();
                            } else if (!newPhone.equals(newPhoneAgain)) {
                                // Reached only when all three numbers pass checkPhone; the two
                                // new-number entries must match exactly, and then the new number
                                // must differ from the old one.
                                Toast.makeText(this, getString(R.string.represent_invalidate_newphone),
                                        Toast.LENGTH_LONG).show();
                            } else if (newPhone.equals(oldPhone)) {
                                Toast.makeText(this, getString(R.string.represent_invalidate_oldandnew_phone),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                flag = false;
                            }
                        }
                    }
                }
                // Each failed check has already shown its own toast, so returning keeps the user
                // on page 2 with no request sent.
                if(flag) {
                    return;
                }
                else showProgressForResult(1, R.string.get_smscode_progress);
                break;
            }

            case R.id.represent_resend_btn:
            {
                // Resend skips the page-2 checks and rebuilds request 1 from whatever the phone
                // fields hold now.
                showProgressForResult(1, R.string.get_smscode_progress);
                break;
            }

            case R.id.represent_confirm_btn:
            {
                // Only emptiness is checked before request 2 is sent; the code's content is not
                // validated here.
                if(verifyCodeEdit.getText().toString().length() == 0){
                    Toast.makeText(this, getString(R.string.dongtaimima_hint),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Request 2 sends the compressed photo, new number and verify code; a successful
                // reply moves to page 4.
                showProgressForResult(2, R.string.represent_upload_picture);
                break;
            }

            case R.id.represent_to_mainui:
            {
                AppUtils.startMainUI(this);
                break;
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeated presses, so holding back moves just one page;
        // pages 2 and 3 step back and consume the key, while pages 1 and 4 fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(step == 2) {
                showStep(1);
                return true;
            }
            else if(step == 3) {
                showStep(2);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startCapture() {
        // Asks a camera app to write the full-size photo into the file given by EXTRA_OUTPUT;
        // request code 1 is not checked when the result comes back.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStorageDirectory();
        File filename = new File(dir, "tenpay_id_card_pic.jpg");
        Uri uri = Uri.fromFile(filename);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 指定文件名,返回的是原图
        startActivityForResult(intent, 1); // 处理返回的data,生产bitmap
    }

    /**
     * Shows exactly one of the four pages; a value outside 1 to 4 still updates step but changes
     * no visibility.
     */
    private void showStep(int step) {
        this.step = step;
        switch (step){
            case 1: {
                cameraPage.setVisibility(View.VISIBLE);
                secondPage.setVisibility(View.GONE);
                thirdPage.setVisibility(View.GONE);
                fourthPage.setVisibility(View.GONE);
                break;
            }
            case 2: {
                cameraPage.setVisibility(View.GONE);
                secondPage.setVisibility(View.VISIBLE);
                thirdPage.setVisibility(View.GONE);
                fourthPage.setVisibility(View.GONE);
                break;
            }
            case 3: {
                cameraPage.setVisibility(View.GONE);
                secondPage.setVisibility(View.GONE);
                thirdPage.setVisibility(View.VISIBLE);
                fourthPage.setVisibility(View.GONE);
                break;
            }
            case 4: {
                cameraPage.setVisibility(View.GONE);
                secondPage.setVisibility(View.GONE);
                thirdPage.setVisibility(View.GONE);
                fourthPage.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public final MessageBuffer getBuffer(int request) {
        // Requests 1 and 2 build their own buffers; any other id, and request 2 when no picture
        // bytes can be read, use the base class buffer.
        MessageBuffer buf = null;
       AppSession myCache = AppSession.getInstance();
       switch (request) {
            case 1:{ //request verify code

                buf = new MessageBuffer();
                // title holds the URL prefix ending in req_text=; the fields appended below are
                // added in alphabetical key order.
                buf.code = 2;
                buf.title = "https://cl.gardatec.com/cgi-bin/clappv1.0/cl_appeal_verifycode.cgi?ver=2.0&chv=9&req_text=";
                buf.append("newmobile=");
                String newPhone = newPhoneEdit.getText().toString();
                buf.append(newPhone);
                buf.append("&oldmobile=");
                String oldPhone = oldPhoneEdit.getText().toString();
                buf.append(oldPhone);
                buf.append("&time=");
                // Unix time in seconds: 1700000000123 ms becomes 1700000000.
                long time =  System.currentTimeMillis()/1000;
                buf.append(String.valueOf(time));
                buf.append("&uin=");
                buf.append(myCache.getTransSeq());
                break;
            }
            case 2:{ //upload picture
                buf = new MessageBuffer();
                buf.code = 0;
                String url = "https://cl.gardatec.com/cgi-bin/clappv1.0/cl_appeal_upload.cgi?ver=2.0&chv=9&";
                buf.title = url;
                // Reads the compressed copy, not the full-size photo.
                byte[] picData = BitmapUtil.readFileBytes(getIdCardZipPicPath());
                if(picData != null) {
                    // Base64 turns every 3 raw bytes into 4 characters, so a 3000-byte file gives
                    // 4000 characters of frontdata while frontlength reports the raw 3000.
                    String picDataStr = new String(Base64Codec.encode(picData));

                    // build string
                    StringBuffer req_text = new StringBuffer();
                    // Keys run in alphabetical order from cmd to verifycode; the sign below is
                    // computed over exactly this text, so any change to fields or their order
                    // changes the sign.
                    req_text.append("cmd=finish");
                    req_text.append("&filesuffix=jpg");
                    req_text.append("&frontdata=");
                    req_text.append(picDataStr);
                    req_text.append("&frontlength=" + picData.length);
                    req_text.append("&frontname=front.jpg");
                    req_text.append("&frontoffset=0");
                    req_text.append("&newmobile=");
                    String newPhone = newPhoneEdit.getText().toString();
                    req_text.append(newPhone);
                    long time = System.currentTimeMillis() / 1000;
                    req_text.append("&time=" + time);
                    req_text.append("&verifycode=");
                    String verifyCode = verifyCodeEdit.getText().toString();
                    req_text.append(verifyCode);

                    // get sign
                    Md5EncUtil enc = new Md5EncUtil();
                    // trans_seq from the login must parse as a decimal int, or parseInt throws
                    // NumberFormatException; the sign covers only what has been appended so far,
                    // so sign must remain the last field.
                    enc.encryptMd5(Integer.parseInt(myCache.getLogin().trans_seq), req_text.toString());
                    String sign = enc.getMd5Sign();
                    req_text.append("&sign=");
                    req_text.append(sign);

                    // set buffer
                    buf.setBuffer(req_text);
                    break;
                }
                // no picture data: fall back to the default request
            }
            default: {
                buf = super.getBuffer(request);
            }
        }

        return buf;
    }

    @Override
    public final void setMessage(int request, String response) {
        // Any exception, whether from parsing or from building the masked number, ends in the
        // parse-failure dialog.
        try {
            switch (request) {
                case 1:{ //request verify code

                    BaseModel model = new BaseModel();
                    XmlResponseParser.parse(model, response);
                    // handleRetCode returning true is the success path; on false the page does not
                    // change here.
                    if(AppUtils.handleRetCode(context, model)){
                        showStep(3);

                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        String string1 = getResources().getString(R.string.dongtaimima_word_left);
                        builder.append(string1);
                        String newPhone = newPhoneEdit.getText().toString().trim();
                        // Keeps the first three and last four characters of the trimmed number:
                        // 13812345678 becomes 138****5678.
                        String phoneInvisible = newPhone.substring(0, 3) + "****" + newPhone.substring(7);
                        builder.append(phoneInvisible);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan
                                (getResources().getColor(R.color.money_color));
                        // Colours only the masked number: the span starts where the left text ends
                        // and is exactly as long as phoneInvisible.
                        builder.setSpan(foregroundColorSpan, string1.length(),
                                (string1.length() + phoneInvisible.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        String string2 = getResources().getString(R.string.dongtaimima_word_right);
                        builder.append(string2);
                        phoneNoText.setText(builder);
                    }
                    break;
                }
                case 2:{ //upload picture

                    BaseModel model = new BaseModel();
                    XmlResponseParser.parse(model, response);
                    if( AppUtils.handleRetCode(context, model)){
                        // Upload accepted: show page 4 with the return-to-main button.
                        showStep(4);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            AppUtils.showParseFailDialog(context);
        }
    }

}
