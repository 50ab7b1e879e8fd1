/*
 * Holds a single title string, null until setTitle runs; getTitle is the only data it returns.
 */
package app.model;

import java.io.Serializable;

public class BookmarkItem implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    // The value is not kept.
    public void setId(String id) {
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
