/*
 * Checks SplashActivity under Robolectric against the stub backend. With no saved login it opens
 * sign-up after two seconds. With a saved login it signs in again and shows the same subscription
 * alerts as the sign-in screen. A refused saved login ends on the sign-in screen. Each test sets
 * AppInfoStore as needed before building the splash, since the splash reads the stored login while
 * it starts.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendStub;

import com.fenmetro.spotlaw.activity.HomeActivity;
import com.fenmetro.spotlaw.activity.SignInActivity;
import com.fenmetro.spotlaw.activity.SignUpActivity;
import com.fenmetro.spotlaw.activity.SplashActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendStub backend;
    private final AppInfoStore store = AppInfoStore.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = startApp();
    }

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void withoutSavedLoginOpensSignUpAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts at 1900 ms; another 200 ms passes the two-second mark, and sign-up is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedLoginSignsInAgainAndContinuesHome() {
        signInReader();
        store.setDeviceInfo("Android,robolectric,robolectric,{320,470}"); // as the sign-in screen saves it
        // The user id is cleared, so finding "1" afterwards proves it came from the splash's own
        // sign-in.
        store.setUserId(null);
        SplashActivity splash = splash();

        answer("Your subscription is not active yet.", R.id.tvContinue);

        started(splash, HomeActivity.class);
        assertEquals("1", store.getUserId());
    }

    @Test
    public void savedLoginWithPlusAmpersandHashOrSpaceSignsInAgain() throws Exception {
        String email = "a+b@example.com", password = "pa&ss+w rd#1";
        // The account is created by calling the sign-up url directly with the email and password
        // URL-encoded. This checks that the splash's own request keeps the plus, ampersand, hash
        // and space intact.
        new URL(ApiUrls.signUpUrl + "?loginType=Email&email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).openStream().close();
        store.setLoginType("Email");
        store.setEmailId(email);
        store.setPassword(password);
        SplashActivity splash = splash();
        answer("Your subscription is not active yet.", R.id.tvContinue);
        started(splash, HomeActivity.class);
    }

    @Test
    public void savedGoogleLoginSendsItsEmailAndPaysWithIt() {
        store.setLoginType("Google");
        store.setFederatedId("g-1001");
        store.setEmailId("g.reader@example.com");
        SplashActivity splash = splash();
        answer("Your subscription is not active yet.", R.id.tvPayNow);
        // The stub saw the stored email for user "3". Unlike the sign-in screen, the splash's
        // payment url keeps the @ unencoded.
        assertEquals("g.reader@example.com", backend.lastSignIn("3").get("email"));
        assertEquals(backend.root() + "payment?eMail=g.reader@example.com",
                shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedSavedLoginOpensSignIn() {
        signInReader();
        store.setEmailId("lapsed@example.com");
        SplashActivity splash = splash();
        // An expired saved login opens the renewal page and then the sign-in screen.
        answer("Your subscription has expired.", R.id.tvOk);
        Intent browser = shadowOf(splash).getNextStartedActivity(); // the latest one first
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.root() + "renew?eMail=lapsed@example.com", browser.getDataString());
        started(splash, SignInActivity.class);

        store.setEmailId("reader@example.com");
        // A stored password the stub no longer accepts gives the invalid-login alert. Its OK opens
        // the sign-in screen and nothing else is started.
        store.setPassword("changed99");
        splash = splash();
        answer("Invalid email or password.", R.id.tvOk);
        started(splash, SignInActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
