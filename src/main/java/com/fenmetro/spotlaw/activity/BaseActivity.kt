/*
 * Provides the shared base for the app's screens, with helpers for connectivity checks, alerts,
 * the progress spinner and caching the FCM token. Each onResume compares the current time with
 * ApiUrls.lastSyncTime and, when too much time has passed, repeats the sign-in with the
 * credentials held in the AppInfoStore singleton. That request's reply goes to the private session
 * listener and then to onSessionAnswer. A true status refreshes lastSyncTime. A false status shows
 * a ConfirmDialog, and confirming it clears the stored info and finishes the screen.
 */
package com.fenmetro.spotlaw.activity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.callback.ApiCallback
import app.callback.ConfirmListener
import app.callback.ResponseListener
import app.dialog.ConfirmDialog
import app.dialog.MessageDialog
import app.dialog.ProgressDialog2
import app.judgement.request.JudgementFetcher
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.fenmetro.spotlaw.R
import com.fenmetro.spotlaw.utility.ApiUrls
import com.fenmetro.spotlaw.utility.AppInfoStore
import okhttp3.Request
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

open class BaseActivity : AppCompatActivity(), ResponseListener, ApiCallback, ConfirmListener {

    /**
     * Created by the first showProgressDialog and reused afterwards; dismissProgressDialog reads
     * it, so calling dismiss before any show throws for an uninitialized lateinit.
     */
    private lateinit var progressDialog: ProgressDialog2
    /**
     * Empty until the asynchronous token request completes; below API 18 it holds a fixed string
     * instead.
     */
    private var fcmToken: String = ""
    private val appInfo: AppInfoStore = AppInfoStore.getInstance()

    // The session's answer is handled by this class, not by a screen's own onSuccess and
    // onConfirmResult, which serve the screen's requests.
    private val session = object : ResponseListener, ConfirmListener {
        override fun onSuccess(response: String, extra: String?) = onSessionAnswer(response)
        override fun onFailure(failureMessage: String, extra: String?) = this@BaseActivity.onFailure(failureMessage, extra)
        // Reached from the ConfirmDialog that onSessionAnswer opens with session as its listener.
        override fun onConfirmResult(result: String?, tag: String?) = onSessionConfirm(tag)
    }

    /**
     * Repeats the sign-in with the stored credentials (e-mail and password, or the Google id).
     */
    private fun sendSignInRequest() {
        // This spinner is closed by onSessionAnswer or, through session, by onFailure.
        showProgressDialog()
        val apiURL = StringBuilder()
        apiURL.append(ApiUrls.signInUrl)
        // Google logins send only the federated id; every other login type sends the trimmed
        // e-mail and password as query parameters.
        if (appInfo.getLoginType() == "Google") {
            apiURL.append("?loginType=Google&feteratedId=")
            apiURL.append(URLEncoder.encode(appInfo.getFederatedId(), "UTF-8"))
        } else {
            apiURL.append("?email=")
            apiURL.append(URLEncoder.encode(appInfo.getEmailId().trim(), "UTF-8"))
            apiURL.append("&password=")
            apiURL.append(URLEncoder.encode(appInfo.getPassword().trim(), "UTF-8"))
            apiURL.append("&loginType=Email")
        }
        // obtainFcmToken saves its token through setDeviceId, which is the value read here.
        apiURL.append("&deviceId=")
        apiURL.append(appInfo.getDeviceId())
        apiURL.append("&deviceType=")
        apiURL.append(URLEncoder.encode(appInfo.getDeviceInfo(), "UTF-8"))

        val requestBuilder: Request.Builder = Request.Builder()
        requestBuilder.url(apiURL.toString())
        requestBuilder.get() // GET request

        val request: Request = requestBuilder.build()
        val caller = JudgementFetcher()
        // Passing session rather than this sends the reply to onSessionAnswer even when a subclass
        // such as ForgotPasswordActivity overrides onSuccess for its own requests.
        caller.execute(request, session, "SignInWithEmail")
    }

    /**
     * Returns true only when an active network reports connected; a missing network and a
     * disconnected one both show the same alert and return false.
     */
    fun checkInternetConnection(): Boolean {
        var isInternetAvailable = false
        val cm =
            this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null) {
            if (activeNetwork.isConnected) {
                isInternetAvailable = true
            } else {
                MessageDialog(this, "Alert", resources.getString(R.string.internetConnectionMessage)).show()
            }
        } else {
            // not connected to the internet
            MessageDialog(this, "Alert", resources.getString(R.string.internetConnectionMessage)).show()
        }
        return isInternetAvailable
    }

    fun dismissProgressDialog() {
        // Posting to the UI thread lets network callbacks running on other threads call this.
        runOnUiThread {
            progressDialog.dismissProgress()
        }
    }

    /**
     * Returns the cached FCM token; when it is empty a new token is requested asynchronously.
     */
    fun obtainFcmToken(): String {
        // The cached value returns at once; on API 18+ the first call still returns empty, because
        // the listener fills fcmToken only later.
        if (fcmToken.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //_______Android 4.3 (API 18) and above
                val firebaseInstanceId = FirebaseInstanceId.getInstance()
                val task: Task<InstanceIdResult> = firebaseInstanceId.getInstanceId()
                task.addOnCompleteListener(
                    object : OnCompleteListener<InstanceIdResult> {
                        override fun onComplete(task: Task<InstanceIdResult>) {
                            if (!task.isSuccessful()) {
                                Log.w(fcmToken, "getInstanceId failed", task.getException())
                                return
                            }
                            // Get new Instance ID token
                            fcmToken = task.getResult()!!.getToken()
                            AppInfoStore.getInstance().setDeviceId(fcmToken)
                        }
                    })
            } else {
                //_______Below API 18 a fake fcm token is assigned
                if (fcmToken.isEmpty()) {
                    fcmToken = "fakeFCMToken"
                }
            }
        }
        return fcmToken
    }

    fun signOutAndFinish() {
        // Same steps as the confirmed redirect in onSessionConfirm, but run on the calling thread.
        appInfo.clear()
        finish()
    }

    fun showAlert(title: String, message: String) {
        runOnUiThread {
            MessageDialog(this, title, message).show()
        }
    }

    fun showProgressDialog() {
        // Later calls restart the spin on the existing dialog, so each activity keeps one dialog.
        if (!::progressDialog.isInitialized) {
            progressDialog = ProgressDialog2(this)
        } else {
            progressDialog.resumeSpin()
        }
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    override fun onFailure(failureMessage: String, extra: String?) {
        try {
            runOnUiThread { MessageDialog(this, "Error!", failureMessage).show() }
        } catch (ex: Exception) {
        }

        dismissProgressDialog()
    }

    override fun onError(title: String, exceptionMessage: String, extra: String?) {
        try {
            runOnUiThread { MessageDialog(this, title, exceptionMessage).show() }
        } catch (ex: Exception) {
        }
        dismissProgressDialog()
    }

    /**
     * Screen confirmations share the session path: only the tag
     * "confirmationForRedirectWithStatusFalse" clears the info and finishes, and any other or null
     * tag is ignored.
     */
    override fun onConfirmResult(result: String?, tag: String?) = onSessionConfirm(tag)

    private fun onSessionConfirm(tag: String?) {
        if (tag.equals("confirmationForRedirectWithStatusFalse")) {
            runOnUiThread {
                appInfo.clear()
                finish()
            }
        }
    }

    override fun onResponse(result: Any?, extra: String?) {
    }

    override fun onResume() {
        // The check matches by substring of the class name, so any screen whose name contains one
        // of these words skips the sign-in and only refreshes the time.
        if (!componentName.className.contains("SplashActivity") &&
            !componentName.className.contains("SignInActivity") &&
            !componentName.className.contains("SignUpActivity") &&
            !componentName.className.contains("ForgotPasswordActivity")
        ) {
            //_______Splash, SignIn, SignUp and ForgotPassword activities are excluded from this sign-in call.
            //_______18000000 ms is 5 hours since the last recorded sync time
            if (System.currentTimeMillis() > ApiUrls.lastSyncTime + 18000000) {
                // lastSyncTime stays unchanged here and moves only on a true status, so a failed
                // sign-in is retried on the next resume.
                sendSignInRequest()
            } else {
                ApiUrls.lastSyncTime = System.currentTimeMillis()
            }
        } else ApiUrls.lastSyncTime = System.currentTimeMillis()
        super.onResume()
    }

    override fun onSuccess(response: String, extra: String?) = onSessionAnswer(response)

    private fun onSessionAnswer(response: String) {
        // HTML or 404 text is treated as a server error page before any JSON parsing, and the sync
        // time is left unchanged.
        if (response.contains("404 Not Found") || response.contains("<html>")) {
            this.runOnUiThread{
                MessageDialog(
                    this, resources.getString(R.string.title404),
                    resources.getString(R.string.error_message404)
                ).show()
            }
        } else try {
            val responseJson = JSONObject(response)
            // A missing "status" or "message" throws JSONException, which is reported by the catch
            // below.
            if (!responseJson.getBoolean("status")) {
                val message: String = responseJson.getString("message")
                runOnUiThread {
                    ConfirmDialog(this,
                        "Alert",
                        message,
                        "confirmationForRedirectWithStatusFalse",
                        true,
                        session
                    ).show()
                }
            } else {
                ApiUrls.lastSyncTime = System.currentTimeMillis()
            }
        } catch (e: JSONException) {
            showAlert("Exception", "" + e.message)
        }
        // Runs after every branch, including error pages and parse failures, so the spinner from
        // sendSignInRequest always closes.
        dismissProgressDialog()
    }
}
