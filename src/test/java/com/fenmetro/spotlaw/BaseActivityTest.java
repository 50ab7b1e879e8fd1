/*
 * Exercises what every screen inherits. On resume, a session older than the allowed age signs in
 * again, either with the saved password or with the saved Google federated id. A refused sign-in
 * alerts and then signs out, a reply that is not JSON gives an Exception alert, and with no
 * network nothing is sent. setUp starts the backend stub and signs the reader in. home() opens
 * HomeActivity so that onResume runs, and staleness is forced by moving the static
 * ApiUrls.lastSyncTime six hours back.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;

import com.fenmetro.spotlaw.activity.HomeActivity;
import com.fenmetro.spotlaw.activity.SignInActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What every screen inherits: the session refresh in onResume and the network check. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Six hours in milliseconds; the tests move the last sync back by this much so the session
     * counts as stale.
     */
    private static final long SIX_HOURS = 6 * 3600 * 1000L;
    /**
     * Shared instance from getInstance; tests write login state into it before opening a screen,
     * and the screens read it from there.
     */
    private final AppInfoStore store = AppInfoStore.getInstance();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = startApp();
        signInReader();
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Types the reader's login into the sign-in screen and taps Sign in. */
    private static void signInOnScreen() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edtEmail)).setText("reader@example.com");
        ((EditText) signIn.findViewById(R.id.edtPassword)).setText("secret123");
        signIn.findViewById(R.id.tvSignIn).performClick();
    }

    @Test
    public void staleSessionSignsInAgain() {
        // Stored in the format the sign-in screen uses; the test then checks that the re-sign-in
        // sends it unchanged as deviceType.
        store.setDeviceInfo("Android,robolectric,robolectric,{320,470}"); // as the sign-in screen saves it
        long stale = System.currentTimeMillis() - SIX_HOURS;
        ApiUrls.lastSyncTime = stale;
        HomeActivity home = home();
        // Passes once the refresh has reset lastSyncTime to about now. For example, with stale =
        // now − 6 h, the threshold is now − 3 h, which only a fresh timestamp exceeds.
        waitFor(() -> ApiUrls.lastSyncTime > stale + SIX_HOURS / 2);
        assertFalse(home.isFinishing());
        // The refreshed sign-in leaves the backend's user id in the store.
        assertEquals("1", store.getUserId());
        assertEquals("Android,robolectric,robolectric,{320,470}", backend.lastSignIn("1").get("deviceType"));
    }

    @Test
    public void staleGoogleSessionSignsInAgain() {
        // Replaces the reader's saved login with a Google one (user 3, federated id g-1001), so
        // the refresh must take the federated path instead of a password.
        store.clear();
        store.setUserId("3");
        store.setLoginType("Google");
        store.setFederatedId("g-1001");
        long stale = System.currentTimeMillis() - SIX_HOURS;
        ApiUrls.lastSyncTime = stale;
        HomeActivity home = home();
        waitFor(() -> ApiUrls.lastSyncTime > stale + SIX_HOURS / 2);
        assertFalse(home.isFinishing());
    }

    @Test
    public void refusedSessionAlertsAndSignsOut() {
        // Differs from the reader's secret123, so the backend refuses the re-sign-in.
        store.setPassword("changed99");
        ApiUrls.lastSyncTime = System.currentTimeMillis() - SIX_HOURS;
        HomeActivity home = home();
        waitForAlert("Invalid email or password.");
        // The screen stays open while the alert waits; only tapping OK finishes it and clears the
        // user id and login type.
        assertFalse(home.isFinishing());
        answer("Invalid email or password.", R.id.tvOk);
        assertTrue(home.isFinishing());
        assertNull(store.getUserId());
        assertNull(store.getLoginType());
    }

    @Test
    public void plainTextAnswerToSignInAlertsInsteadOfCrashing() throws Exception {
        // A proxy in front of the backend answers with its own plain-text error page.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 503 with a plain-text body, so the app receives a reply that is not
        // JSON.
        proxy.createContext("/", exchange -> {
            byte[] body = "Service Unavailable".getBytes();
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        // ApiUrls fields are static and shared by all tests, so the real URL is kept here and put
        // back in finally.
        String signInUrl = ApiUrls.signInUrl;
        // Port 0 let the system pick a free port; getAddress reports which one it chose.
        ApiUrls.signInUrl = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/signin";
        try {
            ApiUrls.lastSyncTime = System.currentTimeMillis() - SIX_HOURS;
            home();
            // First path: the refresh on resume hits the proxy and ends in an Exception alert.
            waitFor(() -> alertTitle().equals("Exception"));

            // Second path: a manual sign-in through the same URL must also alert rather than
            // crash.
            signInOnScreen(); // its progress dialog shows first
            waitFor(() -> alertTitle().equals("Exception"));
        } finally {
            ApiUrls.signInUrl = signInUrl;
            proxy.stop(0);
        }
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        String offline = RuntimeEnvironment.getApplication().getString(R.string.internetConnectionMessage);

        HomeActivity home = home();
        assertEquals(offline, alertText());
        // The count stays empty because no list request was made.
        assertEquals("", ((TextView) home.findViewById(R.id.tvJudgementCount)).getText().toString());

        signInOnScreen();
        assertEquals(offline, alertText());
        // Each send shows the progress dialog first; only the two alerts were shown.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
