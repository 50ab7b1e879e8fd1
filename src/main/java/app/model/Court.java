/*
 * Serializable holder for a court's name, location, website, phone and id, all strings that stay
 * null until set. JudgementDetail keeps a list of these as its coram.
 */
package app.model;

import java.io.Serializable;

public class Court implements Serializable {

     /**
      * No format checks are made: website and phone keep whatever text the setters receive,
      * including empty or null.
      */
     private String name, location, website, phone, id;

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getWebsite() {
        return website;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setId(String id) {
        this.id = id;
    }
}
