/*
 * Runs the sign-in screen, which supports email/password login and Google sign-in, and sends each
 * login as a GET request through JudgementFetcher with this activity as the callback. Raw server
 * text arrives in onSuccess, which branches on the JSON "status", "showMessage" and "redirectURL"
 * fields. It then either hands the text to JsonResponseParser, shows a message, or opens a confirm
 * or payment dialog whose choice comes back through onConfirmResult. A parsed Summary reaches
 * onResponse, which stores the login in AppInfoStore and moves to HomeActivity. The response text
 * is kept in a field so that a dialog answered later can still read it.
 */
package com.fenmetro.spotlaw.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import app.callback.ApiCallback
import app.callback.ConfirmListener
import app.callback.ResponseListener
import app.dialog.ConfirmDialog
import app.dialog.MessageDialog
import app.dialog.PaymentReminderDialog
import app.model.Summary
import app.judgement.request.JudgementFetcher
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.fenmetro.spotlaw.R
import com.fenmetro.spotlaw.utility.ApiUrls
import com.fenmetro.spotlaw.utility.AppInfoStore
import com.fenmetro.spotlaw.utility.JsonResponseParser
import com.fenmetro.spotlaw.utility.KeyboardHider
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

internal class SignInActivity : BaseActivity(), View.OnClickListener, ResponseListener, ApiCallback, ConfirmListener {
    /**
     * Built in initViews and used only when the Google button is tapped.
     */
    private var googleSignInClient: GoogleSignInClient? = null

    private lateinit var emailField: EditText
    private lateinit var passwordField: EditText

    private lateinit var appInfo: AppInfoStore

    /**
     * Created on the first email sign-in and reused after that; Google sign-in makes a fresh
     * fetcher each time.
     */
    private var apiCall: JudgementFetcher? = null
    /**
     * A new random UUID for each activity instance. It is sent only with Google sign-in, but
     * onResponse stores it for both login types.
     */
    private var imeiNumber: String = UUID.randomUUID().toString()

    // Last sign-in response, used again when a confirm dialog reports back.
    private var response: String? = null

    /**
     * initViews needs appInfo, so the store must be fetched before it is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_sign_in)
        appInfo = AppInfoStore.getInstance()
        initViews()
    }

    private fun initViews() {
        emailField = findViewById<EditText>(R.id.edtEmail)
        passwordField = findViewById<EditText>(R.id.edtPassword)

        findViewById<View>(R.id.tvSignIn).setOnClickListener(this)
        findViewById<View>(R.id.tvSignUp).setOnClickListener(this)
        findViewById<View>(R.id.tvForgotPassword).setOnClickListener(this)
        findViewById<View>(R.id.ivGoogle).setOnClickListener(this)

        // The FCM token is requested only when no device id is stored yet, whether it is null or
        // empty.
        if (appInfo.getDeviceId() == null || appInfo.getDeviceId()?.isEmpty() == true) {
            obtainFcmToken()
        }

        val outerLayout: View = findViewById(R.id.svOuterLayout)

        // Set up touch listener for non-text box views to hide keyboard.
        KeyboardHider.setupHideKeyboardOnTouch(this, outerLayout)

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso)

    }

    /**
     * Unknown view ids fall through to the empty else branch and are ignored.
     */
    override fun onClick(view: View?) {
        when (view!!.getId()) {
            R.id.tvSignIn ->
                sendSignInRequest()

            R.id.tvSignUp ->
                openSignUp()

            R.id.tvForgotPassword ->
                openForgotPassword()

            R.id.ivGoogle -> {
                val signInIntent = googleSignInClient!!.signInIntent
                // The same request code is checked in onActivityResult to pick up the Google
                // account.
                startActivityForResult(signInIntent, 9001)
            }

            else -> {}
        }
    }

    /**
     * Both checks short-circuit: no connection check runs and no dialog appears unless the inputs
     * pass. The email and password are trimmed and URL-encoded before they go into the query
     * string.
     */
    private fun sendSignInRequest() {
        if (validateInputs() && checkInternetConnection()) {
            showProgressDialog()
            val builder = Request.Builder()
            builder.url(
                ApiUrls.signInUrl + "?email=" + Uri.encode(emailField.text.toString()
                    .trim()) + "&password=" + Uri.encode(passwordField.text.toString()
                    .trim()) + "&loginType=Email" + "&deviceId=" +appInfo.getDeviceId()+"&deviceType="+Uri.encode(getDeviceInfo())
            )
            builder.get()
            val request = builder.build()
            if (apiCall == null) {
                apiCall = JudgementFetcher()
            }
            // The action tag comes back in the callbacks, where onResponse uses it to tell the
            // email path from the Google path.
            apiCall!!.execute(request, this, "SignInWithEmail")
        }
    }

    /**
     * Called only from onActivityResult after the Google account has been read and stored in
     * appInfo.
     */
    private fun signInWithGoogle(email: String, firstName: String, federatedId: String) {
        showProgressDialog()
        val builder = Request.Builder()
        builder.url(
            ApiUrls.signInUrl + "?email=" + Uri.encode(email) + "&firstName=" + Uri.encode(firstName) + "&loginType=Google" + "&feteratedId=" + federatedId + "&deviceId=" + appInfo.getDeviceId()
                +"&IMEINo="+imeiNumber
        )
        builder.get()
        val request = builder.build()
        JudgementFetcher().execute(request, this, "SignInWithGoogle")
    }

    private fun openSignUp() {
        val intent = Intent(this, SignUpActivity::class.java)
        startActivity(intent)
        // Finishing removes the sign-in screen from the back stack before the slide animation
        // runs.
        this.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    private fun openForgotPassword() {
        val intent = Intent(this, ForgotPasswordActivity::class.java)
        startActivity(intent)
        this.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    private fun validateInputs(): Boolean {
        val dialog: Dialog

        val email = emailField.text.toString().trim()
        if (email.isEmpty()) {
            dialog = MessageDialog(this, "Alert", "Please enter email.")
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            dialog = MessageDialog(this, "Alert", "Please enter valid email.")
        } else {
            val password = passwordField.getText().toString().trim()

            if (password.isEmpty()) {
                dialog = MessageDialog(this, "Alert", "Please enter password.")
            } else if (password.length < 6) {
                dialog = MessageDialog(this, "Alert", "Please enter password at least 6 character.")
            } else {
                return true
            }
        }
        dialog.show()
        return false
    }

    /**
     * Only a Summary result is acted on; anything else is ignored. For email logins the fields are
     * read again here, so their current trimmed text is what gets saved.
     */
    override fun onResponse(response: Any?, action: String?) {
        if (response is Summary) {

            appInfo.setUserId(response.getText())
            appInfo.setImeiNo(imeiNumber)
            if (action!!.contains("SignInWithGoogle")) {
                appInfo.setLoginType("Google")
            } else {
                appInfo.setLoginType("Email")
                appInfo.setEmailId(emailField.getText().toString().trim())
                appInfo.setPassword(passwordField.getText().toString().trim())
                appInfo.setDeviceInfo(getDeviceInfo())
            }
            // Navigation is posted to the UI thread because this callback may arrive on another
            // thread.
            runOnUiThread(Runnable {
                val intent = Intent(this@SignInActivity, HomeActivity::class.java)
                startActivity(intent)
                this@SignInActivity.finish()
                this@SignInActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out)
            })
        }
    }

    /**
     * The dialog is posted to the UI thread, while the progress dialog is dismissed directly.
     */
    override fun onError(title: String, exceptionMessage: String, action: String?) {
        try {
            runOnUiThread(Runnable {
                MessageDialog(this@SignInActivity, title, exceptionMessage).show()
            })
        } catch (exc: Exception) {
        }
        dismissProgressDialog()
    }

    override fun onFailure(failureMessage: String, action: String?) {
        try {
            runOnUiThread(Runnable {
                MessageDialog(this@SignInActivity, "Error!", failureMessage).show()
            })
        } catch (exc: java.lang.Exception) {
        }
        dismissProgressDialog()
    }

    override fun onSuccess(response: String, action: String?) {
        // An HTML body, such as a 404 page, is treated as a server error and never parsed as JSON.
        if (response.contains("404 Not Found") || response.contains("<html")) {
            runOnUiThread(Runnable {
                val title = this@SignInActivity.getResources().getString(R.string.title404);
                val message = this@SignInActivity.getResources().getString(R.string.error_message404);
                MessageDialog(this@SignInActivity, title, message).show()
            })
        } else try {
            val jsonObj = JSONObject(response)
            val status = jsonObj.getBoolean("status")
            if (status) {
                val showMessage = jsonObj.getBoolean("showMessage")
                if (showMessage) {
                    // This must be stored before a dialog is shown, because onConfirmResult reads
                    // the redirect URL from this field.
                    this.response = response
                    val message = jsonObj.getString("message")
                    val url: String = JSONObject(this.response).getString("redirectURL")
                    val runnable: Runnable
                    // With no redirect, the message stays up for 2 seconds and then login goes
                    // ahead. With a redirect, the user chooses in PaymentReminderDialog, which
                    // receives this activity as its listener.
                    if (url.isEmpty()) {
                        runnable = Runnable {
                            val dialog = MessageDialog(this@SignInActivity, "Alert", message)
                            dialog.show()
                            Handler().postDelayed({
                                dialog.dismiss()
                                // Saves the login, then goes Home (onResponse)
                                JsonResponseParser().loadUser(response, action, this@SignInActivity)
                            }, 2000)
                        }
                    } else {
                        runnable = Runnable {
                            val dialog = PaymentReminderDialog(
                                this@SignInActivity,
                                "Alert",
                                message,
                                action,
                                this@SignInActivity
                            )
                            dialog.show()
                        }
                    }
                    runOnUiThread(runnable)
                } else {
                    // Status true with no message to show goes straight to loading the user.
                    JsonResponseParser().loadUser(response, action, this@SignInActivity)
                }
            } else {
                val url: String = jsonObj.getString("redirectURL")
                val message = jsonObj.getString("message")
                runOnUiThread(
                    Runnable {
                        val dialog: Dialog
                        // A non-empty redirect on failure asks the user to confirm. The action tag
                        // given here is the one onConfirmResult matches to open the URL.
                        if (url.length > 0) {
                            this@SignInActivity.response = response
                            dialog = ConfirmDialog(
                                this@SignInActivity,
                                "Alert",
                                message,
                                "confirmationForRedirectWithStatusFalse",
                                true,
                                this@SignInActivity
                            )
                        } else {
                            dialog = MessageDialog(this@SignInActivity, "Failure", message)
                        }
                        dialog.show()
                    }
                )
            }
        } catch (e: JSONException) {
            // A missing key or malformed JSON ends here; the progress dialog below is still
            // dismissed.
            showAlert("Exception", "" + e.message)
        }
        // This runs before any posted dialog or delayed login completes, so the spinner closes as
        // soon as the response is handled.
        dismissProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == 9001) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                // Concatenating with "" turns a null account field into the text "null" instead of
                // failing.
                val email: String = "" + account!!.getEmail()
                val firstName: String = "" + account.getDisplayName()
                val federatedId: String = "" + account.getId()
                // The federated id and email are saved before the request, so onConfirmResult can
                // take the Google email from appInfo later.
                appInfo.setFederatedId(federatedId)
                appInfo.setEmailId(email)
                signInWithGoogle(email, firstName, federatedId)
            } catch (exc: ApiException) {
                runOnUiThread(Runnable {
                    MessageDialog(this, "Error!", exc.message).show()
                })
            }
        }
    }

    public override fun onConfirmResult(result: String?, action: String?) {
        // "payNow" opens the stored redirect URL and "continue" finishes login using the stored
        // response. Any other result opens the URL only if it came from the status-false confirm
        // dialog.
        if (result!!.contains("payNow")) {
            val url: String = JSONObject(response).getString("redirectURL")
            // The email for Google logins comes from appInfo, because the email field may be empty
            // on that path.
            val email = if (action!!.contains("SignInWithGoogle")) appInfo.getEmailId() else emailField.text.toString()
            runOnUiThread {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    val intent = Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            url + "?eMail=" + Uri.encode(email)
                        )
                    )
                    startActivity(intent)
                } else {
                    MessageDialog(this@SignInActivity, "Error", "Redirect url is not correct.").show()
                }
            }
        } else if (result.contains("continue")) {
            val parser = JsonResponseParser()
            parser.loadUser(response, action, this@SignInActivity)
        } else if (action!!.contains("confirmationForRedirectWithStatusFalse")) {
            val url: String = JSONObject(response).getString("redirectURL")
            runOnUiThread {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    val intent = Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            url + "?eMail=" + Uri.encode(emailField.text.toString())
                        )
                    )
                    startActivity(intent)
                } else {
                    MessageDialog(this@SignInActivity, "Error", "Redirect url is not correct.").show()
                }
            }
        }
    }

    /**
     * Builds a comma-joined description, for example "Android,<manufacturer>,<model>,{1080,2340}".
     * It is sent with email sign-in and stored after a successful email login.
     */
    private fun getDeviceInfo(): String {
        val deviceOs = "Android"
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        val resolution = getScreenSize()
        return "$deviceOs,$manufacturer,$model,$resolution"
    }

    /**
     * Reads pixel metrics from the default display and formats them as "{width,height}", for
     * example "{1080,2340}".
     */
    private fun getScreenSize(): String {
        val wm = this.getSystemService(WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        val width: Int = displayMetrics.widthPixels
        val height: Int = displayMetrics.heightPixels
        return "{$width,$height}"
    }
}
