/*
 * Receives a dialog's answer string, such as ConfirmDialog2's "yes" or "no", along with the action
 * it was opened for.
 */
package app.callback;

public interface ConfirmListener {
    public void onConfirmResult(String result,String action);
}
