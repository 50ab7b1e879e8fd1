/*
 * Runs the sign-up screen. It loads user types from the server into a spinner, then sends either a
 * checked email sign-up or a Google sign-in as a GET request with query parameters through
 * JudgementFetcher. Raw replies arrive in onSuccess, which shows an error or confirm dialog, or
 * passes the JSON with this activity to JsonResponseParser.parseUserTypes or loadUser. Parsed
 * results come back to onResponse, which fills the spinner or saves the login in AppInfoStore and
 * opens HomeActivity. A reply that still needs the user's answer is kept in the response field so
 * onConfirmResult can read its redirectURL, and callback UI work is posted through runOnUiThread.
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
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import app.dialog.ConfirmDialog
import app.dialog.MessageDialog
import app.dialog.PaymentReminderDialog
import app.dialog.WebContentDialog
import app.callback.ApiCallback
import app.callback.ConfirmListener
import app.callback.ResponseListener
import app.judgement.request.JudgementFetcher
import app.model.Court
import app.model.Summary
import app.ui.list.CourtSpinnerAdapter
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.fenmetro.spotlaw.R
import com.fenmetro.spotlaw.utility.AppInfoStore
import com.fenmetro.spotlaw.utility.ApiUrls
import com.fenmetro.spotlaw.utility.JsonResponseParser
import com.fenmetro.spotlaw.utility.KeyboardHider
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.UUID

/**
 * Implements its own click handling, request callbacks, parsed-result listener and dialog-result
 * listener, so every request and dialog started here reports back to this one instance.
 */
class SignUpActivity : BaseActivity(), View.OnClickListener, ResponseListener, ApiCallback, ConfirmListener {
    private lateinit var spUserType: Spinner
    private lateinit var userTypeSpinnerAdapter: CourtSpinnerAdapter
    private lateinit var edtEmail: EditText
    private lateinit var edtMobile: EditText
    private lateinit var edtPassword: EditText
    /**
     * Holds the raw JSON of the last reply that showed a confirm or payment dialog.
     * onConfirmResult parses it, so it must be assigned before any dialog that can call back there
     * is shown.
     */
    private lateinit var response: String
    private lateinit var cbAcceptTC: CheckBox
    private lateinit var appInfo: AppInfoStore
    /**
     * Mirrors the terms checkbox and is read only by validateInputs.
     */
    private var termsAccepted = false
    /**
     * Created on the first email sign-up and reused for later ones; the other requests each build
     * a new JudgementFetcher.
     */
    private lateinit var okHttp3ApiCall: JudgementFetcher
    /**
     * A new random UUID for each activity instance. It is sent only with the Google sign-up and is
     * stored by onResponse after a successful sign-up.
     */
    private var imeiNumber: String = UUID.randomUUID().toString()
    /**
     * Starts empty and is replaced as a whole in onResponse. Spinner positions index into it, so
     * it must stay in step with the adapter's data.
     */
    private var userTypeList: ArrayList<Court> = ArrayList()
    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * Finishing stops Back from returning to the sign-up form, and the transition is overridden
     * after finish so the slide animation applies.
     */
    private fun openSignIn() { // Call Sign in activity.
        val intent = Intent(this, SignInActivity::class.java)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    private fun onFacebookClick() {}

    /**
     * Get device type for HTTP request.
     */
    private fun getDeviceType(): String {
        // Joins platform, manufacturer, model and screen size with commas; for example
        // manufacturer M, model X and a 1080 by 2340 display give "Android,M,X,{1080,2340}".
        return "Android," + Build.MANUFACTURER + "," +
                Build.MODEL + "," + screenSize
    }

    /**
     * Get screen size in String
     */
    private val screenSize: String
        get() {
            // Reads the default display's metrics into a fresh DisplayMetrics and formats the
            // pixel width and height as "{width,height}".
            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            val display: Display = wm.getDefaultDisplay()
            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)
            val screenWidth: Int = displayMetrics.widthPixels
            val screenHeight: Int = displayMetrics.heightPixels
            return "{$screenWidth,$screenHeight}"
        }

    /**
     * Fetch the available user types from the server for the user type spinner.
     */
    private fun fetchUserTypes() {
        // Show progress dialog
        showProgressDialog()

        // Build request
        val builder: Request.Builder = Request.Builder()
        // The tag "getUserType" makes onSuccess hand the reply to parseUserTypes and makes
        // onResponse put the parsed list into the spinner.
        builder.url(ApiUrls.userTypeUrl)
        builder.get()
        val request: Request = builder.build()

        // Fetch data
        JudgementFetcher().execute(request, this, "getUserType")
    }

    private fun startGoogleSignIn() {
        // googleSignInClient is set in initViews, so this must not run before it. Request code
        // 9001 is the value onActivityResult checks.
        val signInIntent: Intent = googleSignInClient!!.getSignInIntent()
        startActivityForResult(signInIntent, 9001)
    }

    private fun initViews() {
        // Edit texts
        edtEmail = findViewById<EditText>(R.id.edtEmail)
        edtMobile = findViewById<EditText>(R.id.edtMobile)
        edtPassword = findViewById<EditText>(R.id.edtPassword)
        cbAcceptTC = findViewById<CheckBox>(R.id.cbAcceptTC)
        spUserType = findViewById(R.id.spUserType)

        // Set click listener
        findViewById<View>(R.id.tvLogin).setOnClickListener(this)
        findViewById<View>(R.id.tvTNC).setOnClickListener(this)
        findViewById<View>(R.id.tvPrivacyPolicy).setOnClickListener(this)
        findViewById<View>(R.id.btnSignUp).setOnClickListener(this)
        findViewById<View>(R.id.ivGoogle).setOnClickListener(this)
        findViewById<View>(R.id.ivLinkedIn).setOnClickListener(this)

        // Obtain a device id if none is stored yet
        if (appInfo.getDeviceId() != null) {
            if (appInfo.getDeviceId().length == 0) {
                obtainFcmToken()
            }
        } else {
            obtainFcmToken()
        }
        val scrollView: View = findViewById(R.id.svOuterLayout)
        // Installs touch handling on the outer scroll view so a touch outside the inputs closes
        // the soft keyboard.
        KeyboardHider.setupHideKeyboardOnTouch(this, scrollView)

        // Google sign-in client, as on the sign-in screen
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        // Asks for the email scope because onActivityResult reads the account email.
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Add listener to check box to accept terms and conditions.
        cbAcceptTC.setOnCheckedChangeListener { buttonView, isChecked ->
            termsAccepted = isChecked
        }

        // User type spinner
        userTypeSpinnerAdapter = CourtSpinnerAdapter(this, userTypeList)
        spUserType.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The selected row's view may be null or not a ViewGroup, so the cast yields null
                // and the method returns. Otherwise its first child's background is cleared to
                // transparent.
                val v = view as? ViewGroup ?: return
                v.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.transparent))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        spUserType.setAdapter(userTypeSpinnerAdapter)
        // Fetches only while the list is empty, which on a freshly created activity is always the
        // case.
        if (userTypeList.isEmpty()) {
            fetchUserTypes()
        }
    }

    /**
     * Build http request and call SignUp API with proper query
     * parameters.
     */
    private fun signUpWithGoogle(email: String,
                                 firstName: String, federatedId: String) {
        // Show progress dialog
        showProgressDialog()

        // Add necessary query parameters to API URL
        val urlBuilder = StringBuilder()
        // Email and display name are URL-encoded, and deviceId comes from AppInfoStore. The tag
        // "SignUpWithGoogle" later decides the login type saved in onResponse and the email used
        // in onConfirmResult.
        urlBuilder.append(ApiUrls.signUpUrl)
        urlBuilder.append("?email=").append(URLEncoder.encode(email, "UTF-8"))
        urlBuilder.append("&firstName=").append(URLEncoder.encode(firstName, "UTF-8"))
        urlBuilder.append("&loginType=Google")
        urlBuilder.append("&feteratedId=").append(federatedId)
        urlBuilder.append("&deviceId=").append(appInfo.getDeviceId())
        urlBuilder.append("&IMEINo=").append(imeiNumber)

        // Build request
        val builder: Request.Builder = Request.Builder()
        builder.url(urlBuilder.toString())
        builder.get()
        val request: Request = builder.build()

        // Make call
        JudgementFetcher().execute(request, this, "SignUpWithGoogle")
    }

    /**
     * Build http request and call SignUp API with proper query
     * parameters.
     */
    private fun signUpWithEmail() {
        // Validate inputs
        if (!validateInputs()) {
            // validateInputs has already shown a dialog naming the first failed check, so
            // returning is enough.
            return
        }
        // Checked before the progress dialog is shown, so no progress dialog is left open when
        // this returns.
        if (!checkInternetConnection()) {
            return
        }

        // Show progress dialog
        showProgressDialog()

        // Add necessary query parameters to API URL
        val urlBuilder = StringBuilder()
        urlBuilder.append(ApiUrls.signUpUrl)
        urlBuilder.append("?email=").append(URLEncoder.encode(edtEmail.getText().toString().trim(), "UTF-8"))
        urlBuilder.append("&password=").append(URLEncoder.encode(edtPassword.getText().toString().trim(), "UTF-8"))
        urlBuilder.append("&mobile=").append(URLEncoder.encode(edtMobile.getText().toString().trim(), "UTF-8"))
        // validateInputs has rejected a negative position, so the index points into userTypeList
        // as long as the list matches the adapter.
        urlBuilder.append("&userType=").append(userTypeList.get(spUserType.getSelectedItemPosition()).id.trim())
        urlBuilder.append("&loginType=Email")
        urlBuilder.append("&deviceId=").append(appInfo.getDeviceId())
        // The device type is encoded because it contains commas and braces.
        urlBuilder.append("&deviceType=").append(URLEncoder.encode(getDeviceType(), "UTF-8"))
        // Always true here, because validateInputs returns false while the box is unticked.
        urlBuilder.append("&acceptTermsNConditions=true")

        // Build request
        val builder: Request.Builder = Request.Builder()
        builder.url(urlBuilder.toString())
        builder.get()
        val request: Request = builder.build()

        // Make call
        if (!::okHttp3ApiCall.isInitialized) {
            okHttp3ApiCall = JudgementFetcher()
        }
        okHttp3ApiCall.execute(request, this, "SignUpWithEmail")
    }

    /**
     * Validate all EditText and CheckBox if all inputs are good
     * to send and varify.
     */
    private fun validateInputs(): Boolean {
        // Checks run in order and only the first failure is shown. For example "a@b" fails the
        // email pattern because it has no dotted domain, and a password " 12345 " trims to 5
        // characters and fails the length check.
        var dialog: Dialog?
        if (edtEmail.getText().trim().isEmpty()) {
            // Email field is empty
            dialog = MessageDialog(this, "Alert", "Please enter email.")
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString().trim()).matches()) {
            // Invalid email entered
            dialog = MessageDialog(this, "Alert", "Please enter valid email.")
        } else if (edtMobile.getText().trim().isEmpty()) {
            // Mobile edit text is empty
            dialog = MessageDialog(this, "Alert", "Please enter mobile.")
        } else if (edtPassword.getText().trim().isEmpty()) {
            // Password edit text is empty
            dialog = MessageDialog(this, "Alert", "Please enter password.")
        } else if (edtPassword.getText().trim().length < 6) {
            // length of password is less than 6 character
            dialog = MessageDialog(
                this,
                "Alert", "Please enter password at least 6 character."
            )
        } else if (spUserType.getSelectedItemPosition() < 0) {
            // No user types arrived, so none is selected
            dialog = MessageDialog(this, "Alert", "Please select user type.")
        } else if (!termsAccepted) {
            // Terms and condition NOT accepted
            dialog = MessageDialog(
                this, "Alert",
                "Please accept trems & conditions and privacy policy."
            )
        } else {
            return true
        }
        dialog.show()
        return false
    }

    /**
     * Performs the same navigation as openSignIn.
     */
    private fun onTwitterClick() { // Call Sign in activity.
        val intent = Intent(this, SignInActivity::class.java)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    /**
     * Receives parsed results. Tag "getUserType" brings the user type list; a Summary brings a
     * completed sign-up. Any other data is ignored, and nothing is posted for it.
     */
    override fun onResponse(data: Any?, tag: String?) {
        val runnable: Runnable?
        if (tag.equals("getUserType")) {
            // Unchecked cast: the parser is relied on to pass an ArrayList<Court> for this tag.
            userTypeList = data as ArrayList<Court>
            runnable = Runnable {
                userTypeSpinnerAdapter.setCourts(userTypeList)
            }
        } else if (data is Summary) {
            val summary: Summary = data
            // Summary.text is stored as the user id. The email path also stores the credentials
            // and device info, read again from the still-filled fields.
            appInfo.setUserId(summary.text)
            appInfo.setImeiNo(imeiNumber)
            if (tag.equals("SignUpWithGoogle")) {
                appInfo.setLoginType("Google")
            } else {
                appInfo.setLoginType("Email")
                appInfo.setEmailId(edtEmail.getText().toString().trim())
                appInfo.setPassword(edtPassword.getText().toString().trim())
                appInfo.setDeviceInfo(getDeviceType())
            }
            // Opens HomeActivity and finishes this screen, so Back does not return to sign-up.
            runnable = Runnable {
                val intent = Intent(this@SignUpActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
                overridePendingTransition(R.anim.left_in, R.anim.right_out)
            }
        } else {
            return
        }
        runOnUiThread(runnable)
    }

    /**
     * Posts the error dialog to the UI thread and then dismisses the progress dialog. Exceptions
     * from posting are swallowed so the dismissal still runs.
     */
    override fun onError(title: String, exceptionMessage: String, tag: String?) {
        try {
            runOnUiThread {
                MessageDialog(
                    this@SignUpActivity,
                    title, exceptionMessage
                ).show()
            }
        } catch (e: Exception) {
        }

        // Dismiss progress dialog
        dismissProgressDialog()
    }

    /**
     * Same pattern as onError with a fixed "Error!" title.
     */
    override fun onFailure(failureMessage: String, tag: String?) {
        try {
            runOnUiThread {
                MessageDialog(
                    this@SignUpActivity,
                    "Error!",
                    failureMessage
                ).show()
            }
        } catch (e: Exception) {
        }

        // Dismiss progress dialog
        dismissProgressDialog()
    }

    /**
     * result comes from the dialog and action is the tag it was given. "payNow" opens the redirect
     * URL with the user's email. "continue" finishes the sign-up through loadUser. With action
     * "confirmationForRedirectWithStatusFalse", any other result also opens the redirect URL.
     */
    override fun onConfirmResult(result: String?, action: String?) {
        val runnable: Runnable?
        if (result.equals("payNow")) {
            // Reads the reply saved in onSuccess before the dialog was shown; a missing
            // redirectURL key throws JSONException here.
            val jsonObj = JSONObject(response)
            val url = jsonObj.getString("redirectURL")
            // A Google sign-up has no typed email, so the one stored in onActivityResult is used.
            val email = if (action.equals("SignUpWithGoogle")) appInfo.getEmailId() else edtEmail.getText().toString()
            runnable = Runnable {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url + "?eMail=" + URLEncoder.encode(email, "UTF-8"))
                    )
                    startActivity(browserIntent)
                } else {
                    MessageDialog(
                        this@SignUpActivity,
                        "Error", "Redirect url is not correct."
                    ).show()
                }
            }
        } else if (result.equals("continue")) {
            // Returns without posting a runnable because loadUser reports back through onResponse.
            val parser = JsonResponseParser()
            parser.loadUser(response, action, this)
            return
        } else if (action.equals("confirmationForRedirectWithStatusFalse")) {
            val jsonObj = JSONObject(response)
            val url = jsonObj.getString("redirectURL")
            runnable = Runnable {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url + "?eMail=" + URLEncoder.encode(edtEmail.getText().toString(), "UTF-8"))
                    )
                    startActivity(browserIntent)
                } else {
                    MessageDialog(
                        this@SignUpActivity,
                        "Error", "Redirect url is not correct."
                    ).show()
                }
            }
        } else {
            return
        }
        runOnUiThread(runnable)
    }

    /**
     * Handles only request code 9001, matching startGoogleSignIn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9001) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; the catch
                // then shows its message.
                val account: GoogleSignInAccount? = task.getResult(ApiException::class.java)
                val email = "" + account!!.getEmail()
                val firstName = "" + account.getDisplayName()
                val googleId = "" + account.getId()
                // Federated id and email are stored before the request so onConfirmResult can read
                // the email for a Google sign-up.
                appInfo.setFederatedId(googleId)
                appInfo.setEmailId(email)
                signUpWithGoogle(email, firstName, googleId)
            } catch (e: ApiException) {
                runOnUiThread(Runnable {
                    MessageDialog(
                        this@SignUpActivity,
                        "Error!",
                        e.message
                    ).show()
                })
            }
        }
    }

    /**
     * Privacy and terms links open their pages in a WebContentDialog titled from string resources;
     * view ids without a branch do nothing.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tvLogin -> openSignIn()
            R.id.btnSignUp -> signUpWithEmail()
            R.id.ivGoogle -> startGoogleSignIn()
            R.id.ivFacebook -> onFacebookClick()
            R.id.ivTwitter -> onTwitterClick()
            R.id.tvPrivacyPolicy -> {
                val dialog = WebContentDialog(
                    this,
                    getResources().getString(R.string.privacyPolicy),
                    ApiUrls.privacyUrl
                )
                dialog.show()
            }

            R.id.tvTNC -> {
                val dialog = WebContentDialog(
                    this,
                    getResources().getString(R.string.termNCondition),
                    ApiUrls.termsUrl
                )
                dialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // appInfo must be set before initViews, because initViews reads the stored device id.
        appInfo = AppInfoStore.getInstance()
        initViews()
    }

    /**
     * Routes a raw reply. Text containing "404 Not Found" or "<html>" shows the 404 dialog. status
     * false shows a confirm dialog when redirectURL is non-empty and a failure message otherwise.
     * Tag "getUserType" is parsed as user types, and showMessage false finishes sign-up directly.
     * Otherwise the message is shown, either briefly or as a payment reminder.
     */
    override fun onSuccess(response: String, tag: String?) {
        try {
            val runnable: Runnable?
            if (response.contains("404 Not Found") || response.contains("<html>")) {
                runnable = Runnable {
                    val title = getResources().getString(R.string.title404)
                    val message = getResources().getString(R.string.error_message404)
                    MessageDialog(
                        this@SignUpActivity,
                        title, message
                    ).show()
                }
                runOnUiThread(runnable)
            } else {
                val jsonObj = JSONObject(response)
                // getBoolean and getString throw JSONException when a key is missing; the catch at
                // the end then shows the exception message.
                if (!jsonObj.getBoolean("status")) {
                    val url = jsonObj.getString("redirectURL")
                    val message = jsonObj.getString("message")
                    runOnUiThread {
                        var dialog: Dialog?
                        if (url.length > 0) {
                            // Saved before the dialog so onConfirmResult can parse redirectURL
                            // from it.
                            this@SignUpActivity.response = response
                            // Ask the user to confirm opening the redirect URL.
                            dialog = ConfirmDialog(
                                this@SignUpActivity,
                                "Alert", message, "confirmationForRedirectWithStatusFalse", true,
                                this@SignUpActivity
                            )
                        } else {
                            dialog = MessageDialog(
                                this@SignUpActivity,
                                "Failure", message
                            )
                        }
                        dialog.show()
                    }
                } else if (tag.equals("getUserType")) {
                    val parser = JsonResponseParser()
                    parser.parseUserTypes(response, tag, this)
                } else if (!jsonObj.getBoolean("showMessage")) {
                    val parser = JsonResponseParser()
                    parser.loadUser(response, tag, this)
                } else {
                    // Saved for onConfirmResult, because the payment reminder's answer arrives
                    // there.
                    this.response = response
                    val message = jsonObj.getString("message")
                    val url = JSONObject(response).getString("redirectURL")
                    // For example a reply with status true, showMessage true and an empty
                    // redirectURL shows the message for 2000 ms and then finishes sign-up through
                    // loadUser.
                    if (url.length == 0) {
                        runnable = Runnable {
                            val dialog: Dialog = MessageDialog(
                                this@SignUpActivity,
                                "Alert", message
                            )
                            dialog.show()
                            // Created inside the runnable posted by runOnUiThread, so the Handler
                            // uses the main looper and the delayed code runs on the UI thread.
                            Handler().postDelayed({
                                dialog.dismiss()
                                // Saves the login, then goes Home (onResponse)
                                JsonResponseParser().loadUser(response, tag, this@SignUpActivity)
                            }, 2000)
                        }
                    } else {
                        runnable = Runnable {
                            // The sign-up tag is passed as the dialog's action, so onConfirmResult
                            // can choose which email to append.
                            PaymentReminderDialog(
                                this@SignUpActivity,
                                "Alert", message, tag, this@SignUpActivity
                            ).show()
                        }
                    }
                    runOnUiThread(runnable)
                }
            }

            // Dismiss progress dialog
            dismissProgressDialog()
        } catch (e: JSONException) {
            // showAlert shows the JSON error text, and the progress dialog is then closed because
            // the normal dismissal was skipped.
            showAlert("Exception", "" + e.message)
            dismissProgressDialog()
        }
    }
}
