// Stand-in for Google sign-in (play-services-auth), a sign-in service that can't be had here.
// The sign-in intent goes to the host; its result intent carries the account as the extras
// "email", "displayName" and "id". Without an "id" the sign-in counts as cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /**
     * Both arguments are ignored here; the real method returns a client set up with the activity
     * and options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        return Tasks.forResult(new GoogleSignInAccount(
                data.getStringExtra("email"), data.getStringExtra("displayName"), data.getStringExtra("id")));
    }
}
