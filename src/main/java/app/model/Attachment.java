package app.model;

import java.io.Serializable;

/**
 * Serializable. size is a plain int that stays 0 until set, and no unit is enforced.
 */
public class Attachment implements Serializable {

    private String title, url;
    private int size;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
