/*
 * Decides where the app goes at launch. If a login type is saved, it builds a sign-in GET request
 * from the stored credentials and sends it with JudgementFetcher, which answers through onSuccess,
 * onFailure or onError. onSuccess reads the JSON and either shows a dialog or hands the response
 * to JsonResponseParser.loadUser with this activity as listener, and a Summary arriving in
 * onResponse opens HomeActivity. Dialog answers come back in onConfirmResult, which reparses the
 * response kept in pendingResponse. Network errors, HTML or 404 bodies and JSON errors all fall
 * back to SignInActivity.
 */
package com.fenmetro.spotlaw.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import app.dialog.ConfirmDialog;
import app.dialog.MessageDialog;
import app.dialog.PaymentReminderDialog;
import app.callback.ApiCallback;
import app.callback.ConfirmListener;
import app.callback.ResponseListener;
import app.judgement.request.JudgementFetcher;
import app.model.Summary;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash Activity Class
 */

public class SplashActivity extends BaseActivity implements ResponseListener, ApiCallback, ConfirmListener {
    /**
     * Raw JSON of the last sign-in response that led to a dialog, kept so the delayed message
     * runnable and onConfirmResult can read redirectURL and pass it to loadUser after the user
     * answers.
     */
    private String pendingResponse = "";
    /**
     * Assigned in onCreate before anything reads it, so every method that uses credentials must
     * run after onCreate.
     */
    private AppInfoStore session;

    /**
     * If a login type is saved, signs the user in with the saved credentials; otherwise moves to the sign-up screen after a delay
     */
    private void goToNextScreen() {


        // A null login type means no saved login, so no sign-in request is sent.
        if (session.getLoginType() != null){

            signInWithSavedCredentials();
        }else {

            // Waits 2000 ms so the splash stays visible. The Handler is created here because
            // goToNextScreen is called from onCreate on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(SplashActivity.this, SignUpActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);

                }
            }, 2000);
        }
    }

    /**
     * This method moves on sign-in screen
     */
    private void goToSignIn(){

        // Posted to the UI thread because this is reached from network and parse callbacks, so it
        // works whichever thread they arrive on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, SignInActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * This method sign-in user with his locally saved credentials(i.e emailId and password or federatedId).
     */
    private void signInWithSavedCredentials(){
        // Builds a URL like signInUrl?loginType=Email&deviceId=…&deviceType=…. Only the device
        // info is Uri-encoded here; loginType and deviceId are appended as stored.
        String url = ApiUrls.signInUrl + "?loginType=" + session.getLoginType() + "&deviceId=" + session.getDeviceId() + "&deviceType=" + Uri.encode(session.getDeviceInfo());

        // getLoginType() cannot be null here because goToNextScreen checked it. Only the exact
        // string "Email" sends a password; every other type sends the federated id under the
        // parameter name as written.
        if (session.getLoginType().equals("Email")){
            url = url + "&email=" + Uri.encode(session.getEmailId()) + "&password=" + Uri.encode(session.getPassword());
        }else {
            url = url + "&email=" + Uri.encode(session.getEmailId()) + "&feteratedId=" + Uri.encode(session.getFederatedId());
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();

        Request request = builder.build();
        // The "SignInRequest" tag identifies the call, and the result returns through the
        // ApiCallback methods below.
        new JudgementFetcher().execute(request, SplashActivity.this, "SignInRequest");

    }

    /**
     * Protocol callback methods
     */

    @Override
    public void onFailure(String message, String action) {

        // Any transport failure sends the user to manual sign-in, and the message is ignored.
        goToSignIn();

    }

    @Override
    public void onResponse(Object response, String tag) {

        // Only a Summary acts here; any other response object is ignored and the splash stays on
        // screen.
        if (response instanceof Summary) {
            Summary summary = (Summary) response;
            session.setUserId(summary.getText());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        }

    }

    @Override
    public void onSuccess(String responseText, String action) {

        // A server error page comes back as HTML, so it is caught before JSON parsing and treated
        // like a failure.
        if (responseText.contains("404 Not Found") || responseText.contains("<html")) {
            goToSignIn();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(responseText);

                // getBoolean throws JSONException when "status" is missing, which the catch below
                // turns into a return to sign-in.
                boolean status = jsonObject.getBoolean("status");
                if (!status) {
                    final String redirectUrl = jsonObject.getString("redirectURL");
                    final String message = jsonObject.getString("message");
                    pendingResponse = responseText;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ConfirmDialog dialog;
                            // The action string picks the branch later in onConfirmResult. A
                            // non-empty redirect offers to open the URL; an empty one only leads
                            // back to sign-in.
                            if (!redirectUrl.isEmpty()) {

                                dialog = new ConfirmDialog(SplashActivity.this, "Alert", message, "confirmationForRedirectWithStatusFalse", true, SplashActivity.this);
                             } else {
                                dialog = new ConfirmDialog(SplashActivity.this, "Alert", message, "confirmationForInvalidCredential", true, SplashActivity.this);

                             }

                            dialog.show();
                        }
                    });
                } else {
                    // When status is true, "showMessage" must also be present, or the
                    // JSONException path runs.
                    boolean messageDisplay = jsonObject.getBoolean("showMessage");
                    if (messageDisplay) {
                        pendingResponse = responseText;
                        final String message = jsonObject.getString("message");
                        final String redirectURL = jsonObject.getString("redirectURL");
                        Runnable runnable;
                        // An empty redirectURL shows a plain message for 2 seconds and then
                        // completes sign-in. A non-empty one shows a payment reminder whose answer
                        // arrives in onConfirmResult.
                        if (redirectURL.isEmpty()) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    final MessageDialog messageDialog = new MessageDialog(SplashActivity.this, "Alert", message);
                                    messageDialog.show();

                                    // This Handler is created inside a runnable passed to
                                    // runOnUiThread, so the dismissal and loadUser run on the UI
                                    // thread.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            messageDialog.dismiss();

                                            // Stores the user id, then goes Home (onResponse)
                                            new JsonResponseParser().loadUser(pendingResponse, action, SplashActivity.this);
                                        }
                                    }, 2000);
                                }
                            };

                        } else {
                            runnable = new Runnable() {
                                @Override
                                public void run() {

                                    PaymentReminderDialog dialog = new PaymentReminderDialog(SplashActivity.this, "Alert", message, "paymentReminder", SplashActivity.this);
                                    dialog.show();
                                }
                            };

                        }

                        runOnUiThread(runnable);
                    } else {

                        // No message to show, so sign-in completes straight away through loadUser
                        // and then onResponse.
                        JsonResponseParser parser = new JsonResponseParser();
                        parser.loadUser(responseText, action, this);

                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key sends the user to manual sign-in.
                goToSignIn();
            }
        }
    }

    @Override
    public void onError(String title, String message, String action) {

        goToSignIn();

    }

    @Override
    public void onConfirmResult(String result, String action) {

        try {

            // Reparses the stored response. A missing redirectURL throws and leads to sign-in,
            // even on the "continue" path, which does not use the URL.
            JSONObject jsonObject = new JSONObject(pendingResponse);
            final String url = jsonObject.getString("redirectURL");
            Runnable runnable;
            if (result.equals("payNow")) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Only http and https URLs are opened; any other value sends the user to
                        // sign-in instead.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            JsonResponseParser parser = new JsonResponseParser();
                            parser.loadUser(pendingResponse, action, SplashActivity.this);

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "?eMail=" + session.getEmailId()));
                            startActivity(intent);
                        } else {
                            goToSignIn();
                        }
                    }
                };

            } else {
                // "continue" finishes sign-in without opening the URL. The return is needed
                // because runnable is unassigned on this path.
                if (result.equals("continue")) {
                    JsonResponseParser parser = new JsonResponseParser();
                    parser.loadUser(pendingResponse, action, this);
                    return;
                }

                // With status false and a redirect, the sign-in screen opens and the browser is
                // started on top of it.
                if (action.equals("confirmationForRedirectWithStatusFalse")) {

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                goToSignIn();

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "?eMail=" + session.getEmailId()));
                                startActivity(intent);
                            } else {
                                goToSignIn();

                            }
                        }
                    };
                } else if (action.equals("confirmationForInvalidCredential")) {
                    // Returns directly because runnable is not assigned on this path.
                    goToSignIn();
                    return;

                } else
                    return;

            }
            // Only reached when one of the branches above assigned runnable.
            runOnUiThread(runnable);

        } catch (JSONException e) {
            goToSignIn();
        }
    }


    /**
     * Overriden lifecycle methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Initialize the store holding saved settings such as user credentials
        session = AppInfoStore.getInstance();
        // init(this) must run before goToNextScreen reads the login type.
        session.init(this);

        goToNextScreen();
    }
}
