/*
 * Exercises SignUpActivity against the stub backend. setUp waits until the user-type spinner holds
 * the four types loaded from the server, so every test starts with a filled spinner. The tests
 * cover local checks on each field, sign-up without loaded types, a new email account and an
 * already registered email. They also cover Google sign-up through an activity result and the
 * terms and privacy links shown in a dialog with a WebView. Successful sign-ups are checked
 * through AppInfoStore.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendStub;

import com.fenmetro.spotlaw.activity.HomeActivity;
import com.fenmetro.spotlaw.activity.SignUpActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private BackendStub backend;
    private SignUpActivity screen;
    private Spinner userTypes;
    private final AppInfoStore store = AppInfoStore.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = startApp();
        screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        userTypes = screen.findViewById(R.id.spUserType);
        // The types arrive from the backend after setup, so the count is awaited instead of
        // asserted.
        waitFor(() -> userTypes.getCount() == 4);
    }

    /**
     * Sets every field and the terms checkbox, then clicks sign up; validation alerts can be read
     * right after.
     */
    private void fill(String email, String mobile, String password, boolean accept) {
        ((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        ((CheckBox) screen.findViewById(R.id.cbAcceptTC)).setChecked(accept);
        screen.findViewById(R.id.btnSignUp).performClick();
    }

    /**
     * Reads the label from the selected item's view, which is what the user sees, not the
     * adapter's item.
     */
    private static String shownType(Spinner spinner) {
        return ((TextView) spinner.getSelectedView().findViewById(R.id.tvSpinner)).getText().toString();
    }

    @Test
    public void userTypesLoadAndEachFieldHasItsAlert() {
        assertEquals("Advocate", shownType(userTypes));
        userTypes.setSelection(3);
        // The main looper is idled so the spinner redraws its selected view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Other", shownType(userTypes));

        // Each case breaks one rule. The checkbox is left unticked throughout, so the last case,
        // with every field valid, reaches the terms alert. "0300" passes in every case, so the
        // mobile number is only checked for being empty.
        String[][] cases = {
                {"", "0300", "secret99", "Please enter email."},
                {"new@", "0300", "secret99", "Please enter valid email."},
                {"new@example.com", "", "secret99", "Please enter mobile."},
                {"new@example.com", "0300", "", "Please enter password."},
                {"new@example.com", "0300", "12345", "Please enter password at least 6 character."},
                {"new@example.com", "0300", "secret99", "Please accept trems & conditions and privacy policy."}};
        for (String[] c : cases) {
            fill(c[0], c[1], c[2], false);
            assertEquals(c[3], alertText());
        }
    }

    @Test
    public void withoutUserTypesSignUpAsksForOne() {
        // The url is a static field, so it is swapped for a missing page to make loading the types
        // fail with the 404 message. The finally block restores it so no other test sees the bad
        // url.
        String userTypeUrl = ApiUrls.userTypeUrl;
        ApiUrls.userTypeUrl = backend.root() + "noSuchPage";
        try {
            screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
            waitForAlert(screen.getString(R.string.error_message404));
        } finally {
            ApiUrls.userTypeUrl = userTypeUrl;
        }
        // With no types loaded, an otherwise valid form with terms accepted asks for a user type.
        fill("new@example.com", "0300", "secret99", true);
        assertEquals("Please select user type.", alertText());
    }

    @Test
    public void newAccountIsSavedAndContinuesHome() {
        userTypes.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        fill("new.reader@example.com", "03001112233", "secret99", true);
        answer("Your subscription is not active yet.", R.id.tvContinue);

        started(screen, HomeActivity.class);
        // The new account gets user id "4" from the stub, and login type "Email" with the typed
        // credentials is stored.
        assertEquals("4", store.getUserId());
        assertEquals("Email", store.getLoginType());
        assertEquals("new.reader@example.com", store.getEmailId());
        assertEquals("secret99", store.getPassword());
    }

    @Test
    public void registeredEmailIsRefused() {
        // An email the stub already knows is refused under a "Failure" title, and no user id is
        // stored.
        fill("reader@example.com", "03001112233", "secret99", true);
        waitForAlert("This email is already registered.");
        assertEquals("Failure", alertTitle());
        assertEquals(null, store.getUserId());
    }

    @Test
    public void googleAccountSignsUpOrFails() {
        screen.findViewById(R.id.ivGoogle).performClick();
        Intent signInIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The first Google account is new to the stub; Continue takes it home with user id "4" and
        // its account id stored as the federated id.
        shadowOf(screen).receiveResult(signInIntent, Activity.RESULT_OK, new Intent()
                .putExtra("email", "nida@example.com").putExtra("displayName", "Nida").putExtra("id", "g-2002"));
        answer("Your subscription is not active yet.", R.id.tvContinue);
        started(screen, HomeActivity.class);
        assertEquals("4", store.getUserId());
        assertEquals("Google", store.getLoginType());
        assertEquals("g-2002", store.getFederatedId());
        assertEquals("nida@example.com", store.getEmailId());

        shadowOf(screen).receiveResult(signInIntent, Activity.RESULT_OK, new Intent()
                .putExtra("email", "omar@example.com").putExtra("displayName", "Omar").putExtra("id", "g-3003"));
        // A second account on the same request intent takes the pay option, and its payment url
        // encodes the @ as %40.
        answer("Your subscription is not active yet.", R.id.tvPayNow);
        assertEquals(backend.root() + "payment?eMail=omar%40example.com",
                shadowOf(screen).getNextStartedActivity().getDataString());

        // A cancelled result shows an alert titled "Error!".
        shadowOf(screen).receiveResult(signInIntent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Error!", alertTitle());
    }

    @Test
    public void termsAndPrivacyPolicyOpenInWebPage() {
        // Pairs each link's view id with the string resource expected as the dialog's title; urls
        // holds the pages in the same order.
        int[][] links = {{R.id.tvTNC, R.string.termNCondition}, {R.id.tvPrivacyPolicy, R.string.privacyPolicy}};
        String[] urls = {ApiUrls.termsUrl, ApiUrls.privacyUrl};
        for (int i = 0; i < 2; i++) {
            screen.findViewById(links[i][0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView web = findWebView(dialog.getWindow().getDecorView());
            // The WebView's parent holds the title at child 0 and the close control at child 1.
            ViewGroup page = (ViewGroup) web.getParent();
            assertEquals(screen.getString(links[i][1]), ((TextView) page.getChildAt(0)).getText().toString());
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            page.getChildAt(1).performClick(); // Close
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Walks the view tree depth-first and returns the first WebView found, or null when the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
