/*
 * Short listing record for one judgement, holding its parties, citation, date and id as strings.
 * Unlike JudgementDetail it is not Serializable and holds no lists.
 */
package app.model;

public class JudgementInfo {

    /**
     * date and citation are free text; nothing here parses or validates them, and each stays null
     * until set.
     */
    private String appellant, citation, date, id, respondent;

    public String getAppellant() {
        return appellant;
    }

    public String getCitation() {
        return citation;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getRespondent() {
        return respondent;
    }

    public void setAppellant(String appellant) {
        this.appellant = appellant;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRespondent(String respondent) {
        this.respondent = respondent;
    }
}
