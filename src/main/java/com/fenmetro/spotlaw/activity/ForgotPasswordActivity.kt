/*
 * Implements a password-reset screen. It checks that the entered e-mail is non-empty and well
 * formed, checks connectivity, then sends the trimmed address as a GET query parameter to the
 * forgot-password URL, with this activity as the listener. onSuccess shows the server's message
 * under a Failure or Success title and closes the spinner, while the screen stays open. A Summary
 * passed to onResponse stores its token and user id and moves to the sign-in screen. Because the
 * class name contains "ForgotPasswordActivity", BaseActivity.onResume only refreshes the sync time
 * here.
 */
package com.fenmetro.spotlaw.activity

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import app.callback.ApiCallback
import app.callback.ResponseListener
import app.dialog.MessageDialog
import app.judgement.request.JudgementFetcher
import app.model.Summary
import com.fenmetro.spotlaw.R
import com.fenmetro.spotlaw.utility.ApiUrls
import com.fenmetro.spotlaw.utility.AppInfoStore
import com.fenmetro.spotlaw.utility.KeyboardHider
import okhttp3.FormBody
import okhttp3.Request
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class ForgotPasswordActivity : BaseActivity(), ResponseListener, ApiCallback {
    private lateinit var emailField: EditText

    /**
     * Assigned in onCreate to the same singleton that BaseActivity reads, so it is usable only
     * after onCreate.
     */
    private lateinit var appInfo: AppInfoStore
    /**
     * Created on the first request and reused for later taps.
     */
    private var apiCaller: JudgementFetcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        appInfo = AppInfoStore.getInstance()
        initViews()
    }

    private fun initViews() {
        emailField = findViewById(R.id.edtEmail)

        findViewById<View>(R.id.tvForgotPassword).setOnClickListener {
            sendPasswordResetRequest()
        }

        // Finishing after starting sign-in removes this screen from the back stack.
        findViewById<View>(R.id.tvLogin).setOnClickListener {
            val intent = Intent(this, SignInActivity::class.java)
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.left_in, R.anim.right_out)
        }

        KeyboardHider.setupHideKeyboardOnTouch(this, findViewById<View>(R.id.llOuterLayout))
    }

    private fun sendPasswordResetRequest() {
        // Validation and the connectivity check run before the spinner, so a rejected tap never
        // opens a spinner that would then need dismissing.
        if (!validateEmail()) {
            return
        }

        if (!checkInternetConnection()) {
            return
        }

        showProgressDialog()

        val formBuilder: FormBody.Builder = FormBody.Builder()
        formBuilder.add("email", emailField.getText().toString().trim())
        formBuilder.build()

        val requestBuilder: Request.Builder = Request.Builder()
        val apiURL = StringBuilder()
        apiURL.append(
            ApiUrls.forgetPasswordUrl +
                    "?email=" + URLEncoder.encode(emailField.getText().toString().trim(), "UTF-8")
        )
        requestBuilder.url(apiURL.toString())
        requestBuilder.get() // GET request
        val request: Request = requestBuilder.build()

        if (apiCaller == null) apiCaller = JudgementFetcher()
        // Passing this routes the reply to this class's onSuccess, onFailure and onError overrides
        // instead of BaseActivity's session handling.
        apiCaller!!.execute(request, this, "SignUpRequest")
    }

    private fun validateEmail(): Boolean {
        val errorDialog: MessageDialog
        return when {
            // The text is trimmed before the check, so whitespace-only input gets the "Please
            // enter email." alert and not the format alert.
            emailField.getText().trim().length == 0 -> {
                errorDialog = MessageDialog(
                    this,
                    "Alert",
                    "Please enter email."
                )
                errorDialog.show()
                false
            }
            !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim())
                .matches() -> {
                errorDialog = MessageDialog(
                    this,
                    "Alert",
                    "Please enter valid email."
                )
                errorDialog.show()
                false
            }
            else -> true
        }
    }

    override fun onResponse(
        result: Any?,
        extra: String?
    ) {
        // Results of any other type are ignored; for a Summary the label is stored as the token,
        // the text as the user id, and navigation runs on the UI thread.
        if (result is Summary) {
            appInfo.setToken(result.getLabel())
            appInfo.setUserId(result.getText())
            this.runOnUiThread {
                val intent = Intent(this, SignInActivity::class.java)
                startActivity(intent)
                finish()
                overridePendingTransition(R.anim.left_in, R.anim.right_out)
            }
        }
    }

    override fun onFailure(failureMessage: String, extra: String?) {
        try {
            this.runOnUiThread { MessageDialog(this, "Error!", failureMessage).show() }
        } catch (ex: Exception) {
        }
        dismissProgressDialog()
    }

    override fun onError(title: String, exceptionMessage: String, extra: String?) {
        try {
            this.runOnUiThread { MessageDialog(this, title, exceptionMessage).show() }
        } catch (ex: Exception) {
        }
        dismissProgressDialog()
    }

    override fun onSuccess(response: String, extra: String?) {
        // Error pages are filtered out before parsing, in the same way as
        // BaseActivity.onSessionAnswer.
        if (response.contains("404 Not Found") || response.contains("<html>")) {
            this.runOnUiThread{
                MessageDialog(
                    this, resources.getString(R.string.title404),
                    resources.getString(R.string.error_message404)
                ).show()
            }
        } else try {
            val responseJson = JSONObject(response)
            // Both status values show the server's "message" and differ only in the title; a
            // missing key throws JSONException, which the catch below reports.
            if (!responseJson.getBoolean("status")) {
                val message: String = responseJson.getString("message")
                try {
                    this.runOnUiThread {
                        MessageDialog(this, "Failure", message).show()
                    }
                } catch (ex: Exception) {
                }
            } else {
                val message: String = responseJson.getString("message")
                try {
                    this.runOnUiThread {
                        MessageDialog(this, "Success", message).show()
                    }
                } catch (ex: Exception) {
                }
            }
        } catch (e: JSONException) {
            showAlert("Exception", "" + e.message)
        }
        // Runs after every branch, so the spinner opened in sendPasswordResetRequest always
        // closes.
        dismissProgressDialog()
    }
}
