/*
 * Exercises SignInActivity against the stub backend. It covers local checks on email and password
 * and the outcomes of an email sign-in: an inactive subscription offering pay or continue, a paid
 * user going straight home, and a refused or expired account. It also covers the sign-up and
 * forgot-password links and sign-in through an activity result from the Google account picker. A
 * sign-in that goes home is checked through what AppInfoStore holds afterwards, and refused or
 * expired ones leave its user id null.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendStub;

import com.fenmetro.spotlaw.activity.ForgotPasswordActivity;
import com.fenmetro.spotlaw.activity.HomeActivity;
import com.fenmetro.spotlaw.activity.SignInActivity;
import com.fenmetro.spotlaw.activity.SignUpActivity;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private BackendStub backend;
    private SignInActivity screen;
    /**
     * The same singleton the activity writes to, read after each sign-in.
     */
    private final AppInfoStore store = AppInfoStore.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = startApp();
        // No reader is signed in here, unlike the other screens' tests, because signing in is what
        // is under test.
        screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    /**
     * Sets both fields and clicks sign in. Validation alerts appear right away; server answers
     * arrive later and are awaited by the callers.
     */
    private void signIn(String email, String password) {
        ((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        screen.findViewById(R.id.tvSignIn).performClick();
    }

    @Test
    public void eachMissingOrBadFieldHasItsAlert() {
        // Each case breaks one rule: an empty email, an email with nothing after the @, an empty
        // password, or a 5-character password when at least 6 are needed.
        String[][] cases = {
                {"", "secret123", "Please enter email."},
                {"reader@", "secret123", "Please enter valid email."},
                {"reader@example.com", "", "Please enter password."},
                {"reader@example.com", "12345", "Please enter password at least 6 character."}};
        for (String[] c : cases) {
            signIn(c[0], c[1]);
            // The alert is read with no wait, so these checks are met before any request is sent.
            assertEquals(c[2], alertText());
        }
    }

    @Test
    public void unpaidUserCanPayOrContinueHome() {
        signIn("reader@example.com", "secret123");
        answer("Your subscription is not active yet.", R.id.tvPayNow);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The payment page is the backend root plus "payment?eMail=" with the email URL-encoded,
        // so the @ becomes %40.
        assertEquals(backend.root() + "payment?eMail=reader%40example.com", browser.getDataString());

        // The same account signs in again on the same screen. This time Continue leads home, and
        // the store holds user id "1", login type "Email" and the credentials as typed.
        signIn("reader@example.com", "secret123");
        answer("not active yet", R.id.tvContinue);
        started(screen, HomeActivity.class);
        assertEquals("1", store.getUserId());
        assertEquals("Email", store.getLoginType());
        assertEquals("reader@example.com", store.getEmailId());
        assertEquals("secret123", store.getPassword());
    }

    @Test
    public void paidUserGoesHomeDirectly() {
        // The stub now reports this account as paid, so no subscription alert appears. The home
        // start follows the server's answer, so the test waits for it.
        backend.markPaid("reader@example.com");
        signIn("reader@example.com", "secret123");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        started(screen, HomeActivity.class);
        assertEquals("1", store.getUserId());
    }

    @Test
    public void refusedSignInAlertsOrOffersRenewal() {
        signIn("reader@example.com", "wrong-pass");
        // A wrong password gives the server's message under a "Failure" title.
        waitForAlert("Invalid email or password.");
        assertEquals("Failure", alertTitle());

        // An expired subscription's OK button opens the renewal page with the encoded email and
        // stores no user id.
        signIn("lapsed@example.com", "secret123");
        answer("Your subscription has expired.", R.id.tvOk);
        assertEquals(backend.root() + "renew?eMail=lapsed%40example.com",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(null, store.getUserId());
    }

    @Test
    public void linksOpenSignUpAndForgotPassword() {
        screen.findViewById(R.id.tvSignUp).performClick();
        started(screen, SignUpActivity.class);
        // The sign-up link finishes the sign-in screen, so the forgot-password link is tried on a
        // freshly built one.
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        screen.findViewById(R.id.tvForgotPassword).performClick();
        started(screen, ForgotPasswordActivity.class);
    }

    @Test
    public void googleAccountSignsInOrFails() {
        screen.findViewById(R.id.ivGoogle).performClick();
        // The Google button starts an activity for result. The test answers it with an intent
        // carrying email, displayName and id extras in place of a picked account.
        Intent signInIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent account = new Intent()
                .putExtra("email", "g.reader@example.com").putExtra("displayName", "Sana").putExtra("id", "g-1001");
        shadowOf(screen).receiveResult(signInIntent, Activity.RESULT_OK, account);
        answer("Your subscription is not active yet.", R.id.tvPayNow);
        assertEquals(backend.root() + "payment?eMail=g.reader%40example.com",
                shadowOf(screen).getNextStartedActivity().getDataString());

        // The same request intent is answered again to run a second sign-in on the same screen.
        shadowOf(screen).receiveResult(signInIntent, Activity.RESULT_OK, account);
        answer("Your subscription is not active yet.", R.id.tvContinue);
        started(screen, HomeActivity.class);
        // The user id comes from the stub's answer, and the account id is kept as the federated id
        // beside the email.
        assertEquals("3", store.getUserId());
        assertEquals("Google", store.getLoginType());
        assertEquals("g-1001", store.getFederatedId());
        assertEquals("g.reader@example.com", store.getEmailId());

        // A cancelled result shows an alert titled "Error!".
        shadowOf(screen).receiveResult(signInIntent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Error!", alertTitle());
    }
}
