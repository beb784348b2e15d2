package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Clpay_Fastpay_Chargebind;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.standin.Accounts;
import com.gardatec.standin.Xml;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tencent.com.cftutils.CertUtil;

/** Payment certificates (install, list, delete) and the appeal that changes the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Logs in an account whose certificate protection is on (set on the web site, not in the app). */
    private static Activity certUser(String uin) throws Exception {
        // Setting the flag before login lets the login answer carry it.
        Accounts.open(uin).certUser = true;
        return Phone.login(uin);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the button's handler posted, such as starting the next screen, before
        // the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pay screens' certificate prompt, then its OK: the certificate screen, SMS code sent. */
    private static GetCertActivity openGetCert(Activity from) throws Exception {
        // This is the dialog the pay screens show. Calling it directly means no pay screen has to
        // be opened first.
        AppUtils.showDownloadCertDialog(from);
        press(DialogInterface.BUTTON_POSITIVE);
        GetCertActivity get = (GetCertActivity) Phone.open(Phone.awaitIntent());
        // settle lets the certificate screen's first request, the one that sends the SMS code,
        // finish.
        Phone.settle();
        return get;
    }

    private static void submitCode(GetCertActivity get, String code) {
        ((EditText) get.findViewById(R.id.psd)).setText(code);
        get.findViewById(R.id.go_pay).performClick();
        // Settling lets the server's answer to the code arrive before the caller checks for a
        // toast, a dialog or finishing.
        Phone.settle();
    }

    /** Installs a certificate the way the app does; the code is the bound mobile's last six digits. */
    private static String install(Activity from) throws Exception {
        GetCertActivity get = openGetCert(from);
        submitCode(get, "138000");
        // The screen finishes only after the certificate is installed. A refused code leaves it
        // open.
        assertTrue(get.isFinishing());
        return CertUtil.getInstance().getCertId();
    }

    @Test
    public void installedCertificateSignsPayments() throws Exception {
        Activity main = certUser("13700000001");
        // For a certificate account, this pay screen asks for a certificate before its next step.
        EnableYdtActivity pay = (EnableYdtActivity) Phone.open(new Intent(main, EnableYdtActivity.class));
        Phone.settle();
        pay.findViewById(R.id.enable_ydt_next_step_btn).performClick();
        assertTrue(Phone.screen(pay).contains("need a certificate on this phone"));
        press(DialogInterface.BUTTON_POSITIVE);
        GetCertActivity get = (GetCertActivity) Phone.open(Phone.awaitIntent());
        Phone.settle();
        // The masked number is the bound mobile, and its last six digits are the accepted code.
        assertTrue(Phone.screen(get).contains("SMS to: 138****8000"));
        submitCode(get, "138000");
        assertTrue(get.isFinishing());
        String id = CertUtil.getInstance().getCertId();
        // The id starts with the user's cftuid and an underscore. The login also records it as the
        // current certificate.
        assertTrue(id.startsWith(AppSession.getInstance().getLogin().cftuid + "_"));
        assertEquals(id, AppSession.getInstance().getLogin().currentCertID);

        // a later login lists it; the pay screens adopt it and sign (code 1 instead of 2)
        Phone.login("13700000001");
        Cl_Login login = AppSession.getInstance().getLogin();
        // With one certificate installed, cert_list holds just its id.
        assertEquals(id, login.cert_list);
        // checkCert now finds the listed certificate on this phone.
        assertTrue(AppUtils.checkCert());
        pay = (EnableYdtActivity) Phone.open(new Intent(main, EnableYdtActivity.class));
        Phone.settle();
        // getBuffer(2) is given a chargeBind object and the three fields below to build its
        // request.
        pay.chargeBind = new Clpay_Fastpay_Chargebind();
        pay.verifyCodeEdit.setText("123456");
        pay.phoneEdit.setText("13800138000");
        pay.passwdEdit.setText("pay123");
        MessageBuffer request = pay.getBuffer(2);
        assertEquals(1, request.code);
        // The signed buffer ends with cn set to the id, a signseq of lower-case names joined by
        // underscores or bars, and a signstr of 512 upper-case hex characters, which is 256 bytes.
        assertTrue(request.getBuffer().matches(".*&cn=" + id + "&signseq=[a-z_|]+&signstr=[0-9A-F]{512}$"));
    }

    @Test
    public void certificatesAreListedAndDeleted() throws Exception {
        Activity main = certUser("13700000002");
        // Two installs on one phone give two ids. The second is the one kept on this phone, as the
        // deletion below shows.
        String first = install(main);
        String second = install(main);
        shadowOf(main).clickMenuItem(R.id.mainui_menu_cert);
        CertManagerActivity manager = (CertManagerActivity) Phone.open(Phone.awaitIntent());
        Phone.settle();
        ListView list = manager.findViewById(R.id.baselist_list_view);
        // Both certificates are listed, and the one on this phone is marked as such.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Phone.screen(manager).contains("Valid (this phone)"));

        // Row 1 is the certificate on this phone. Deleting it clears the local id and the
        // session's current id, and the first certificate stays on the server's list.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.cert_delete_btn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Phone.settle();
        assertTrue(Phone.screen(manager).contains("Certificate deleted"));
        assertEquals(1, list.getAdapter().getCount());
        assertNull(CertUtil.getInstance().getCertId());
        assertNull(AppSession.getInstance().getLogin().currentCertID);
        Phone.login("13700000002");
        // After a fresh login, only the first id is still listed.
        assertEquals(first, AppSession.getInstance().getLogin().cert_list);
        assertFalse(first.equals(second));
    }

    @Test
    public void boundPhoneChangesAfterPhotoAndCode() throws Exception {
        RepresentActivity appeal = openAppealWithPhoto("13700000003");
        fillNumbers(appeal, "13800138000", "13912345678", "13912345678");
        // The third page opens once the photo, the old number and the new number have all been
        // accepted.
        Phone.waitFor(() -> appeal.findViewById(R.id.represent_third_page).getVisibility() == View.VISIBLE);
        assertTrue(Phone.screen(appeal).contains("SMS to: 139****5678"));
        ((EditText) appeal.findViewById(R.id.represent_verify_code)).setText("345678");
        // The code typed above is the new number's last six digits.
        appeal.findViewById(R.id.represent_confirm_btn).performClick();
        Phone.waitFor(() -> appeal.findViewById(R.id.represent_fourth_page).getVisibility() == View.VISIBLE);

        Phone.login("13700000003");
        // A new login reads the changed number back from the server.
        assertEquals("13912345678", AppSession.getInstance().getLogin().mobileno);
    }

    /** Main menu, then the photo step; the test acts as the camera and writes the ID photo. */
    private static RepresentActivity openAppealWithPhoto(String uin) throws Exception {
        Activity main = Phone.login(uin);
        shadowOf(main).clickMenuItem(R.id.represent_menu_phone);
        RepresentActivity appeal = (RepresentActivity) Phone.open(Phone.awaitIntent());
        appeal.findViewById(R.id.represent_btn).performClick();
        Intent camera = Phone.awaitIntent();
        // The activity reads the photo from this fixed path, so the test writes a 640 by 400 JPEG
        // there before reporting that the camera succeeded.
        File photo = new File(RepresentActivity.getIdCardPicPath());
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Delivering RESULT_OK for the camera intent makes the activity process the file as if the
        // camera had taken it.
        shadowOf(appeal).receiveResult(camera, Activity.RESULT_OK, null);
        // The activity compresses the photo into the zip path and removes the original. Both
        // conditions holding shows that step is done.
        Phone.waitFor(() -> new File(RepresentActivity.getIdCardZipPicPath()).isFile() && !photo.exists());
        return appeal;
    }

    private static void fillNumbers(RepresentActivity appeal, String old, String fresh, String again) {
        ((EditText) appeal.findViewById(R.id.represent_input_old_phone)).setText(old);
        ((EditText) appeal.findViewById(R.id.represent_input_new_phone)).setText(fresh);
        ((EditText) appeal.findViewById(R.id.represent_input_new_phone_again)).setText(again);
        appeal.findViewById(R.id.represent_next_btn).performClick();
        // Settling lets the server's check of the numbers come back before the caller looks at the
        // page.
        Phone.settle();
    }

    @Test
    public void smsCodeIsChecked() throws Exception {
        GetCertActivity get = openGetCert(certUser("13700000004"));
        submitCode(get, "");
        // An empty code is stopped locally by a toast, with no request sent.
        assertTrue(Phone.screen(get).contains("[toast] Enter the SMS code"));
        submitCode(get, "000000");
        // The server refuses a wrong code. The screen stays open and no certificate is installed.
        assertTrue(Phone.screen(get).contains("The SMS code is wrong or has expired."));
        assertFalse(get.isFinishing());
        assertNull(CertUtil.getInstance().getCertId());
    }

    @Test
    public void beyondTheLimitLeadsToCertificateManagement() throws Exception {
        Activity main = certUser("13700000005");
        for (int i = 0; i < 3; i++) {
            // Three certificates use up the account's allowance, so the fourth install below is
            // refused.
            install(main);
        }
        GetCertActivity get = openGetCert(main);
        submitCode(get, "138000");
        assertTrue(Phone.screen(get).contains("Delete one in certificate management?"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The refusal dialog's OK leads to certificate management, where a certificate can be
        // deleted.
        assertEquals(CertManagerActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
    }

    @Test
    public void invalidCertificateAnswerDeletesTheLocalOne() throws Exception {
        Activity main = certUser("13700000006");
        install(main);
        EnableYdtActivity pay = (EnableYdtActivity) Phone.open(new Intent(main, EnableYdtActivity.class));
        Phone.settle();
        // setMessage feeds the screen an error answer as if request 2 had returned it. This error
        // code makes the screen delete the local certificate.
        pay.setMessage(2, Xml.error("66221152", "Your certificate is no longer valid."));
        assertNull(CertUtil.getInstance().getCertId());
        assertNull(AppSession.getInstance().getLogin().currentCertID);
        // The prompt adds a question to the server's message, and its OK opens the certificate
        // screen again.
        assertTrue(Phone.screen(pay).contains("Your certificate is no longer valid. Install a new one?"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(GetCertActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
    }

    @Test
    public void appealChecksTheNumbers() throws Exception {
        RepresentActivity appeal = openAppealWithPhoto("13700000007");
        fillNumbers(appeal, "13800138000", "13912345678", "13912345670");
        // Mismatched new numbers are caught locally and reported by a toast.
        assertTrue(Phone.screen(appeal).contains("[toast] The two new numbers do not match"));
        fillNumbers(appeal, "13811112222", "13912345678", "13912345678");
        // The server refuses a wrong old number, and the appeal stays on its second page.
        assertTrue(Phone.screen(appeal).contains("The old number is not the one bound to this account."));
        assertEquals(View.VISIBLE, appeal.findViewById(R.id.represent_second_page).getVisibility());
    }
}
