/*
 * Drives the help, about, feedback, agreement, web-app and recommended-app screens under
 * Robolectric. Each flow starts from a login or the login screen, and each next activity is opened
 * from the intent the previous one fires, through the Phone helpers. WebView behaviour is
 * exercised by calling the clients that the activities install on the shadow WebView, in place of
 * a page: link taps go through shouldOverrideUrlLoading and JavaScript dialogs through the
 * WebChromeClient. Server-side effects are read back from HelpScripts.FEEDBACK and the session's
 * login. Dialog answers act on the latest AlertDialog, so each press must follow the dialog it is
 * meant to answer.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.android.util.AppSession;
import com.gardatec.standin.HelpScripts;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Help, about, feedback, agreements, web apps and recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Base address of the web app page; the tests compare loaded URLs against it plus the query
     * each path adds, "?&skey=..." on first open and "?skey=..." after a payment.
     */
    static final String WEB_APP = "http://cl.wallet.example/clientv1.0/xhtml/webapp.xhtml";

    /**
     * Runs before every test, so each one begins after Phone.server() has been called.
     */
    @Before
    public void server() throws Exception {
        Phone.server();
    }

    // ---- one test per job ----

    @Test
    public void helpMenuLoadsTheHelpPage() throws Exception {
        Activity main = Phone.login("13800138000");
        shadowOf(main).clickMenuItem(R.id.mainui_menu_help);
        HelpActivity help = (HelpActivity) Phone.open(Phone.awaitIntent());
        // The help page is requested with req_type=1, and the progress dialog stays up until the
        // chrome client is told of 100 percent progress.
        assertEquals("https://payment.example/cgi-bin/clappv1.0/cl_help.cgi?chv=2&req_type=1", shadowOf(help.webView).getLastLoadedUrl());
        assertTrue(help.progressDialog.isShowing());
        shadowOf(help.webView).getWebChromeClient().onProgressChanged(help.webView, 100);
        assertFalse(help.progressDialog.isShowing());
        // a link of the page: its entities are decoded before it loads in the same view
        shadowOf(help.webView).getWebViewClient().shouldOverrideUrlLoading(help.webView,
                "https://payment.example/cgi-bin/clappv1.0/cl_help.cgi?chv=2&amp;req_type=2&amp;topic=pay");
        assertEquals("https://payment.example/cgi-bin/clappv1.0/cl_help.cgi?chv=2&req_type=2&topic=pay", shadowOf(help.webView).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        // About is reached from the login screen's menu, so no login is needed before reading the
        // version text off the opened screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.login_menu_about);
        assertTrue(Phone.screen(Phone.open(Phone.awaitIntent())).contains("Version 4.0"));
    }

    @Test
    public void feedbackIsSentAndConfirmed() throws Exception {
        Activity main = Phone.login("13800138000");
        shadowOf(main).clickMenuItem(R.id.mainui_menu_feedback);
        SuggestActivity suggest = (SuggestActivity) Phone.open(Phone.awaitIntent());
        // The '&' in the text checks that the feedback arrives unchanged: the last
        // HelpScripts.FEEDBACK entry holds the logged-in number at [0] and the text at [1].
        suggest.descEdit.setText("The bill list & totals load slowly");
        suggest.submitButton.performClick();
        Phone.waitFor(() -> Phone.screen(suggest).contains("Your feedback has been sent"));
        String[] sent = HelpScripts.FEEDBACK.get(HelpScripts.FEEDBACK.size() - 1);
        assertEquals("13800138000", sent[0]);
        assertEquals("The bill list & totals load slowly", sent[1]);
        // OK on the confirmation dialog finishes the feedback screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void agreementShowsThePageItIsGiven() throws Exception {
        // as the pay center's agreement link opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class);
        // The screen takes its page from the "url_addr" extra and its title from the string
        // resource id in "title"; the screen text starting with the agreement title shows that the
        // id was resolved.
        intent.putExtra("url_addr", "http://cl.paycenter.example/clientv1.0/xhtml/fastpay_protocol.xhtml");
        intent.putExtra("title", R.string.enable_ydt_agreement_title);
        AgreementActivity agreement = (AgreementActivity) Phone.open(intent);
        assertEquals("http://cl.paycenter.example/clientv1.0/xhtml/fastpay_protocol.xhtml", shadowOf(agreement.webView).getLastLoadedUrl());
        assertTrue(Phone.screen(agreement).startsWith("Quick Pay Agreement"));
        shadowOf(agreement.webView).getWebChromeClient().onProgressChanged(agreement.webView, 100);
        assertFalse(agreement.progressDialog.isShowing());
    }

    @Test
    public void webAppTileBuysThroughThePayCenter() throws Exception {
        Activity main = Phone.login("13908100001");
        Phone.waitFor(() -> Phone.findTile(main, "Coupons") != null);
        Phone.findTile(main, "Coupons").performClick();
        // Built through a controller rather than Phone.open, so the test can later pause the
        // activity and hand it a new intent, as happens when payment returns to it.
        ActivityController<MoreWebAppActivity> controller = Robolectric.buildActivity(MoreWebAppActivity.class, Phone.awaitIntent()).setup();
        MoreWebAppActivity web = controller.get();
        Phone.waitFor(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
        String page = shadowOf(web.webView).getLastLoadedUrl();
        // On first open the session key follows a bare '?', which gives "?&skey=".
        assertEquals(WEB_APP + "?&skey=" + AppSession.getInstance().getLogin().skey, page);
        assertTrue(Phone.screen(web).startsWith("Coupons"));
        // the page, as the web view fetches it, links its coupon order to gotoPay
        String html;
        // Fetching the loaded address returns the HTML the view would get, so the buy link is
        // taken from the served page.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The group captures the whole app-scheme gotoPay link, up to its closing quote, that is
        // attached to the coupon order text.
        Matcher buy = Pattern.compile("href=\"(tenpayapi://tenpay/gotoPay[^\"]+)\">Buy a 10.00 coupon pack").matcher(html);
        assertTrue(html, buy.find());
        // The activity is paused before the link is followed, as it would be while the pay center
        // covers it.
        controller.pause();
        link(web, buy.group(1));
        PayCenterActivity pay = (PayCenterActivity) Phone.open(Phone.awaitIntent());
        // The pay center lists item, seller and amount in that order; after paying 10.00 the
        // success screen shows 990.00 yuan, so the account began at 1000.00.
        assertTrue(Phone.screen(pay).contains("Coupon pack 10.00\nGardatec Pay Store\n10.00\n"));
        Phone.type(pay, R.id.paycenter_pass, "secret123");
        pay.findViewById(R.id.pancenter_commit).performClick();
        Activity third = Phone.open(Phone.awaitIntent());
        assertTrue(third instanceof PaySuccessThirdActivity);
        assertTrue(Phone.screen(third).contains("Balance: 990.00 yuan"));
        // its button goes back to the web app, which loads the page that the pay answer named
        third.findViewById(R.id.success_back).performClick();
        Intent back = Phone.awaitIntent();
        assertEquals(MoreWebAppActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the back intent through newIntent and then resume makes the page load the
        // address named by the pay answer; this time it carries "?skey=" without the '&'.
        controller.newIntent(back).resume();
        assertEquals(WEB_APP + "?skey=" + AppSession.getInstance().getLogin().skey, shadowOf(web.webView).getLastLoadedUrl());
        shadowOf(main).clickMenuItem(R.id.mainui_menu_refresh);
        // The main screen shows the new balance of 990.00 only after its refresh menu item is
        // used.
        Phone.waitFor(() -> "990.00".equals(((TextView) main.findViewById(R.id.txt_balance)).getText().toString()));
    }

    @Test
    public void recommendedAppsListWithIconsAndOpen() throws Exception {
        MoreWebAppActivity web = openWebApp(Phone.login("13800138000"));
        // the web app's "More apps" link
        link(web, "tenpayapi://tenpay/gotoActivity?packageName=com.gardatec.android&acitityName=RecommendActivity&type=0");
        RecommendActivity recommend = (RecommendActivity) Phone.open(Phone.awaitIntent());
        Phone.waitFor(() -> recommend.recommendAdapter != null);
        String shown = Phone.screen(recommend);
        assertTrue(shown, shown.contains("Wallet mobile site\nMovie tickets\nTrain tickets"));
        // 10018 has a built-in icon; the others are downloaded and then shown
        Phone.waitFor(() -> recommend.extraMap.containsKey("20001") && recommend.extraMap.containsKey("20002"));
        // Row 2 is the train ticket entry; clicking it fires an ACTION_VIEW intent whose address
        // gains from=app and the session key.
        ListView list = recommend.recommendList;
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent open = Phone.nextIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://cl.wallet.example/wap/train.html?from=app&skey=" + AppSession.getInstance().getLogin().skey,
                open.getDataString());
    }

    // ---- rules ----

    @Test
    public void feedbackRules() throws Exception {
        Activity main = Phone.login("13800138000");
        shadowOf(main).clickMenuItem(R.id.mainui_menu_feedback);
        SuggestActivity suggest = (SuggestActivity) Phone.open(Phone.awaitIntent());
        // The count taken here proves that neither refused submit added a feedback entry.
        int before = HelpScripts.FEEDBACK.size();
        // empty (blank) text is refused
        suggest.descEdit.setText("   ");
        suggest.submitButton.performClick();
        assertEquals("Please enter your feedback.", ShadowToast.getTextOfLatestToast());
        // a short phone number is refused
        suggest.descEdit.setText("Please add a dark theme");
        // The text is valid here, so only the three-digit phone number can be the cause of the
        // refusal.
        suggest.phoneEdit.setText("138");
        suggest.submitButton.performClick();
        assertEquals("Please enter a valid phone number.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, HelpScripts.FEEDBACK.size());
        // leaving with unsent text asks; Cancel stays, OK leaves
        assertTrue(back(suggest));
        assertTrue(Phone.screen(suggest).contains("Discard your feedback?"));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(suggest.isFinishing());
        back(suggest);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void jsDialogButtonsAnswerThePage() throws Exception {
        Activity main = Phone.login("13800138000");
        shadowOf(main).clickMenuItem(R.id.mainui_menu_help);
        HelpActivity help = (HelpActivity) Phone.open(Phone.awaitIntent());
        // The same answers are checked on the help screen's chrome client and on the web app's, so
        // both screens must handle alert, confirm and prompt alike.
        answersDialogs(shadowOf(help.webView).getWebChromeClient(), help.webView);
        MoreWebAppActivity web = openWebApp(main);
        answersDialogs(shadowOf(web.webView).getWebChromeClient(), web.webView);
    }

    @Test
    public void webAppLinksDispatchOnTheAppScheme() throws Exception {
        MoreWebAppActivity web = openWebApp(Phone.login("13800138000"));
        // a plain link loads in the view with the app's version
        link(web, "http://cl.wallet.example/clientv1.0/xhtml/webapp.xhtml?page=2");
        // A plain http link is loaded in the same view with three app version parameters appended
        // after its own query.
        assertEquals(WEB_APP + "?page=2&tenpay_version=4.0&tenpay_plat=android&h_edition=40", shadowOf(web.webView).getLastLoadedUrl());
        // gotoActivity opens the named screen, from the web view
        link(web, "tenpayapi://tenpay/gotoActivity?packageName=com.gardatec.android&acitityName=AboutActivity&type=0");
        Intent next = Phone.awaitIntent();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WEBVIEW", next.getStringExtra("from"));
        // checkSession queries the account and reloads the page; again within a minute it refuses
        link(web, "tenpayapi://tenpay/checkSession");
        // checkSession shows a progress dialog and reloads web.currentUrl; after that dialog
        // closes, a second call within a minute gets only the wait toast.
        assertTrue(Phone.screen(web).contains("Checking your login..."));
        assertEquals(web.currentUrl, shadowOf(web.webView).getLastLoadedUrl());
        Dialog check = ShadowDialog.getLatestDialog();
        Phone.waitFor(() -> !check.isShowing());
        link(web, "tenpayapi://tenpay/checkSession");
        assertEquals("Please wait a minute before trying again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webAppShakeAndSound() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow accelerometer is registered before enableShake so that the activity has a
        // sensor to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        MoreWebAppActivity web = openWebApp(Phone.login("13800138000"));
        web.enableShake();
        assertTrue(web.isShakeDetectOn());
        // Three readings 120 ms apart in wall-clock time, two at rest and then a jump to 100 on x,
        // count as a shake; the answer is running onShake() in the page and a 100 ms vibration.
        for (float x : new float[] {0f, 0f, 100f}) {
            Thread.sleep(120);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {x, 0f, 0f}).build());
        }
        assertEquals("javascript:onShake()", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(100, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        web.disableShake();
        assertFalse(web.isShakeDetectOn());
        // a page's sound is downloaded into the cache once
        String sound = "http://cl.wallet.example/clientv1.0/xhtml/coupon.wav";
        // downloadAudio works in the background, so the wait ends only when the file is cached and
        // no address is left in downloadingUrls.
        web.downloadAudio(sound);
        Phone.waitFor(() -> web.isAudioCached(sound) && web.downloadingUrls.isEmpty());
        // deleteAudioCached removes the cached file, so the cache check turns false.
        web.deleteAudioCached(sound);
        assertFalse(web.isAudioCached(sound));
    }

    // ---- helpers ----

    /** Opens a web app as an app-centre tile that has only a url does. */
    static MoreWebAppActivity openWebApp(Activity main) throws Exception {
        // Only url and title extras are given, so the activity adds its own session parameters;
        // the helper returns once a first page load has been recorded.
        Intent intent = new Intent(main, MoreWebAppActivity.class);
        intent.putExtra("url", WEB_APP);
        intent.putExtra("title", "Coupons");
        MoreWebAppActivity web = (MoreWebAppActivity) Phone.open(intent);
        Phone.waitFor(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
        return web;
    }

    /** The page's link, as the WebView hands it to the activity's client. */
    static void link(MoreWebAppActivity web, String url) {
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // The client must return true, meaning the activity handled the address itself instead of
        // leaving it to the view.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, url));
    }

    static boolean back(Activity activity) {
        // Sends a back key-down straight to onKeyDown; the returned flag tells whether the
        // activity consumed it.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** alert OK; confirm OK / Cancel; prompt OK with the typed text / Cancel. */
    static void answersDialogs(WebChromeClient chrome, WebView view) {
        // done holds the last JsResult reported to the receiver; a JsResult reports to it once it
        // is confirmed or cancelled, which is how each button's effect is read.
        JsResult[] done = new JsResult[1];
        JsResult.ResultReceiver receiver = r -> done[0] = r;
        assertTrue(chrome.onJsAlert(view, "", "Call 400-000-0000", new JsResult(receiver)));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(done[0].getResult());
        // For confirm, the positive button confirms it and the neutral button cancels it, so the
        // page would receive false.
        JsResult confirm = new JsResult(receiver);
        chrome.onJsConfirm(view, "", "Call customer service?", confirm);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(done[0] == confirm && confirm.getResult());
        JsResult refuse = new JsResult(receiver);
        chrome.onJsConfirm(view, "", "Call customer service?", refuse);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(shadowOf(refuse).wasCancelled());
        // The prompt dialog holds an EditText with id value_text, and its text becomes the string
        // result on OK.
        JsPromptResult prompt = new JsPromptResult(receiver);
        chrome.onJsPrompt(view, "", "Your phone number", "", prompt);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.value_text)).setText("13900139000");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("13900139000", prompt.getStringResult());
        JsPromptResult dropped = new JsPromptResult(receiver);
        chrome.onJsPrompt(view, "", "Your phone number", "", dropped);
        // The negative button cancels a prompt, so no typed value is returned.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(dropped).wasCancelled());
    }

    static void press(int button) {
        // Acts on the latest AlertDialog only, so it must be called right after the dialog it
        // answers has been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The condition is true at once, so this only lets Phone.waitFor do whatever it does
        // before checking.
        Phone.waitFor(() -> true);
    }
}
