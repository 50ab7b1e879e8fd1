package app.model;

/**
 * A subject with its issue and decision. Ids and names are strings, so they may be null or
 * non-numeric. This class is not Serializable.
 */
public class Citation {

    private String decisionId, decision, issueId, issue, id, name;

    public String getDecisionId() {
        return decisionId;
    }

    public String getDecision() {
        return decision;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getIssue() {
        return issue;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDecisionId(String decisionId) {
        this.decisionId = decisionId;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
