/*
 * Runs the app from its launcher entry and prints each screen it reaches, for at most ten screens.
 * After each screen it follows the intent that screen starts to open the next one. waitForNext
 * waits up to eight seconds for a new intent. print skips any text identical to what it printed
 * last.
 */
package com.gardatec.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the manifest's launcher activity as a phone does, with the
 * stand-in server running, and prints what each screen that it reaches shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first launcher activity found for this package is started, as a home screen would
        // start it.
        main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        Activity screen = Phone.open(main);
        // The cap of ten screens stops a cycle of screens from running forever.
        for (int shown = 0; screen != null && shown < 10; shown++) {
            Phone.waitFor(() -> true);
            print(screen);
            Intent next = waitForNext(screen);
            screen = next == null ? null : Phone.open(next);
        }
    }

    private static Intent waitForNext(Activity screen) {
        long end = System.currentTimeMillis() + 8000;
        // A one-element array lets the lambda hand the intent back to this method.
        Intent[] next = new Intent[1];
        try {
            // The condition also becomes true after the deadline, so when no screen starts the
            // wait ends with next[0] still null.
            Phone.waitFor(() -> (next[0] = Phone.nextIntent()) != null || System.currentTimeMillis() > end);
        } catch (AssertionError timedOut) {
            // A wait that gives up with an assertion is also treated as the end of the run.
            return null;
        }
        if (next[0] != null) {
            // The screen is printed again just before it is left, to catch text that arrived after
            // the first print.
            print(screen);
        }
        return next[0];
    }

    /**
     * Holds the last text printed, shared across calls, so repeats can be dropped.
     */
    private static String last;

    private static void print(Activity screen) {
        String text = "== " + screen.getClass().getSimpleName() + " ==\n" + Phone.screen(screen);
        if (!text.equals(last)) {
            System.out.print(text);
            last = text;
        }
    }
}
