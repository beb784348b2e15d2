package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.gardatec.standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    @After
    public void reset() {
        // The property is cleared after each test so later tests get the normal ping answer.
        System.clearProperty("standin.ping");
    }

    @Test
    public void pingOkOpensLogin() {
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent next = Phone.awaitIntent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The refusal extra is set only when the server refuses.
        assertNull(next.getStringExtra("com.gardatec.android.server_refuse_msg"));
    }

    @Test
    public void refusalReachesLoginScreen() {
        System.setProperty("standin.ping", "refuse closed for maintenance");
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent next = Phone.awaitIntent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The leading refuse word is stripped, so only the reason reaches the login screen.
        assertEquals("closed for maintenance", next.getStringExtra("com.gardatec.android.server_refuse_msg"));
    }

    @Test
    public void noServerShowsNetworkFailure() throws Exception {
        // With the server stopped the ping fails, and the start screen reports this by toast
        // instead of opening login.
        StandInServer.stop();
        try {
            Robolectric.buildActivity(StartActivity.class).setup();
            Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_state_failed),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is restarted even when an assertion above fails.
            Phone.server();
        }
    }
}
