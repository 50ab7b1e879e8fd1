// Stand-in for Google sign-in (play-services-auth): the signed-in account.
package com.google.android.gms.auth.api.signin;

/**
 * Carries only email, display name and id; the real class holds more.
 */
public class GoogleSignInAccount {

    private final String email, displayName, id;

    GoogleSignInAccount(String email, String displayName, String id) {
        this.email = email;
        this.displayName = displayName;
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }
}
