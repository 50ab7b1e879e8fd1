package app.model;

import java.io.Serializable;

/**
 * Serializable. year and status are plain strings, so no numeric or date check is made, and unset
 * fields stay null.
 */
public class Subject implements Serializable{

    private String title, category, status, year, code;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public String getYear() {
        return year;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
