// Stand-in for Firebase instance id: the result holding the device's token.
package com.google.firebase.iid;

/**
 * Lacks getId, which the real interface has.
 */
public interface InstanceIdResult {

    String getToken();
}
