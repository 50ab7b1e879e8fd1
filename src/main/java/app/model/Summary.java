package app.model;

/**
 * label has no setter here, so getLabel always returns null.
 */
public class Summary{

    private String text,label;

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    // The value is not kept.
    public void setTitle(String title) {
    }

    // The value is not kept.
    public void setType(String type) {
    }

    public void setText(String text) {
        this.text = text;
    }
}
