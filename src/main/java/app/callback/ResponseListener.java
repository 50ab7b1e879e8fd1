/*
 * Splits a request's outcome in two, response text on success and a message on failure, each
 * paired with the caller's action string so one listener can serve several requests.
 */
package app.callback;

public interface ResponseListener {
    public void onSuccess(String response, String action);
    public void onFailure(String message, String action);
}
