/*
 * Two-way callback: onResponse hands back data, onError a title and message, each with the
 * caller's action string.
 */
package app.callback;

public interface ApiCallback {
    void onResponse(Object data, String action);

    void onError(String title, String message, String action);
}
