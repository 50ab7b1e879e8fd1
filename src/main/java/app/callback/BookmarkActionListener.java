package app.callback;

/**
 * Called after a bookmark change with the action and the affected category name.
 */
public interface BookmarkActionListener {
    public void onBookmarkAction(String action, String categoryName);
}
