package app.model;

import java.io.Serializable;

/**
 * Serializable. judgementCount is a plain int that stays 0 until set, and no unit is enforced.
 */
public class Attachment implements Serializable {

    private String id, name;
    private int judgementCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getJudgementCount() {
        return judgementCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJudgementCount(int judgementCount) {
        this.judgementCount = judgementCount;
    }
}
