package app.model;

/**
 * Not Serializable, unlike most models here. Fields are plain strings, null until set.
 */
public class Link {
    private String url, label,target;

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public String getTarget() {
        return target;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
