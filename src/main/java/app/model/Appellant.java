/*
 * Holds a name and a judgement count as the parser fills them. setName and setTitle write the same
 * field and getId returns that field, so renaming an entry also changes its id.
 */
package app.model;

/**
 * A name with its number of judgements: an appellant or respondent name, or a bookmark category.
 * Categories are named by their name everywhere, so the name is also the id.
 */
public class Appellant {

    private String name;
    private int judgementCount;

    public String getName() {
        return name;
    }

    public int getJudgementCount() {
        return judgementCount;
    }

    public String getId() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public void setJudgementCount(int judgementCount) {
        this.judgementCount = judgementCount;
    }
}
