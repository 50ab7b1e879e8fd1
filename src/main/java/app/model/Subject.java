/*
 * One related judgement entry with its parties, citation, paragraph and id. JudgementDetail holds
 * two lists of these, its follow-ups and its follow-ins, whose counts are stored separately from
 * the lists.
 */
package app.model;

import java.io.Serializable;

/**
 * Serializable. para is a plain string, so no numeric check is made, and unset
 * fields stay null.
 */
public class Subject implements Serializable{

    private String appellant, citation, para, respondent, id;

    public String getAppellant() {
        return appellant;
    }

    public String getCitation() {
        return citation;
    }

    public String getPara() {
        return para;
    }

    public String getRespondent() {
        return respondent;
    }

    public String getId() {
        return id;
    }

    public void setAppellant(String appellant) {
        this.appellant = appellant;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public void setRespondent(String respondent) {
        this.respondent = respondent;
    }

    public void setId(String id) {
        this.id = id;
    }
}
