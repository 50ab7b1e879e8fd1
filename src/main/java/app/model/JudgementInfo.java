package app.model;

/**
 * Header fields of a judgement. Every value, the date included, is an unparsed string and stays
 * null until set.
 */
public class JudgementInfo {

    private String court, caseNumber, judgeName, date, summary;

    public String getCourt() {
        return court;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public String getJudgeName() {
        return judgeName;
    }

    public String getDate() {
        return date;
    }

    public String getSummary() {
        return summary;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public void setJudgeName(String judgeName) {
        this.judgeName = judgeName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
