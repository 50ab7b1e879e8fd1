/*
 * A single callback with no arguments, so the implementer learns only that the event happened and
 * gets no result.
 */
package app.callback;

public interface LoadListener {
    public void onLoaded();
}
