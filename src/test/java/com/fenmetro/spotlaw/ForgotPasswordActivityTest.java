/*
 * Feeds four emails into the forgot-password screen in turn, one empty, one malformed, one
 * registered and one unregistered, and checks the alert's title and message for each. The first
 * two end in alerts titled Alert; the last two show the backend's Success or Failure answer.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fenmetro.spotlaw.activity.ForgotPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Test
    public void checksEmailAndShowsTheServersAnswer() throws Exception {
        startApp();
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = screen.findViewById(R.id.edtEmail);
        // Each case holds the typed email, the expected alert title and the expected message.
        String[][] cases = {
                {"", "Alert", "Please enter email."},
                {"reader@example", "Alert", "Please enter valid email."},
                {"reader@example.com", "Success", "A password reset link has been sent to reader@example.com."},
                {"nobody@example.com", "Failure", "No account is registered with nobody@example.com."}};
        for (String[] c : cases) {
            email.setText(c[0]);
            screen.findViewById(R.id.tvForgotPassword).performClick();
            // Waits for the message first, since the backend's answer arrives later, and only then
            // reads the title.
            waitForAlert(c[2]);
            assertEquals(c[1], alertTitle());
        }
    }
}
