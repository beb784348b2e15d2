package com.gardatec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatec.android.view.AppEntryView;
import com.gardatec.standin.StandInServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app under Robolectric the way a phone would, against the stand-in server. */
public final class Phone {

    /**
     * Starts the stand-in server once. Also drops a lottery widget session that a request of an
     * earlier test may have put in force from its worker thread (Millionaire is static), and the
     * answers of an earlier test's requests that were still under way when it ended: they would
     * reach this test's app through the shared main looper (a late unread count, for one, makes
     * the next main screen skip its own query).
     */
    public static void server() throws Exception {
        StandInServer.start();
        long end = System.currentTimeMillis() + 20000;
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(Phone::requesting)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("an earlier test's request did not end");
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        Millionaire.useServer(-1);
        Millionaire.setHeader(null);
    }

    private static boolean requesting(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().startsWith("com.gardatec.android.http.")
                    || frame.getClassName().startsWith("com.gardatec.android.util.NetClient")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a request's progress dialog shows. */
    public static boolean busy() {
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Waits until the request's progress dialog has closed. */
    public static void settle() {
        waitFor(() -> !busy());
    }

    /** Waits until an alert (not a progress dialog) shows and returns it. */
    public static AlertDialog alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types text into a screen's field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The next screen that the app has asked to open, or null. */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app asks to open a screen and returns that request. */
    public static Intent awaitIntent() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextIntent()) != null);
        return next[0];
    }

    /** Opens the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens one of the app's screens by its class name ("RechargeActivity") with the intent that
     * its app-centre tile sends, without looking for the tile.
     */
    public static Activity open(Context from, String screen) throws ClassNotFoundException {
        return open(new Intent().setClassName(from, "com.gardatec.android." + screen));
    }

    /** The main screen's app-centre tile with this title, or null while it does not show. */
    public static AppEntryView findTile(Activity main, String title) {
        return findTile(main.getWindow().getDecorView(), title);
    }

    /**
     * Taps the main screen's app-centre tile with this title (waiting for it while the app list
     * loads) and returns the screen that it opens.
     */
    public static Activity tile(Activity main, String title) throws ClassNotFoundException {
        AppEntryView[] found = {findTile(main, title)};
        if (found[0] == null) {
            waitFor(() -> (found[0] = findTile(main, title)) != null);
        }
        found[0].performClick();
        return open(awaitIntent());
    }

    private static AppEntryView findTile(View view, String title) {
        if (view instanceof AppEntryView && view.getVisibility() == View.VISIBLE
                && title.equals(((TextView) view.findViewById(R.id.app_item_text)).getText().toString())) {
            return (AppEntryView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AppEntryView found = findTile(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Logs in through the login screen (a phone-number account takes the server login, no SDK)
     * and returns the screen that it opens, the main screen.
     */
    public static Activity login(String account) throws ClassNotFoundException {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_edit, account);
        type(login, R.id.login_password_edit, "secret123");
        login.findViewById(R.id.login_btn).performClick();
        return open(awaitIntent());
    }

    /** What a screen shows: its visible texts, then a showing dialog's, then the last toast. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "")
                        .append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
