/*
 * Serializable bundle of one judgement's full record: its own strings and flags plus lists of
 * related items, with Subject for follow-ups and follow-ins, Link for statutes, Citation for
 * subjects and Court for coram. Every member is a plain getter or setter, so nothing is derived or
 * checked, and each value is exactly what its setter last received.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class JudgementDetail implements Serializable {

    /**
     * date is kept as text, so no parsing or ordering comes with it; summary and file are likewise
     * unchecked strings.
     */
    private String id,file,appellant, respondent,summary,date;

    /**
     * Stays false unless setLandmark runs.
     */
    private boolean landmark;

    /**
     * Follow-up and follow-in counts. Both stay 0, and bookmarked stays false, unless their
     * setters run.
     */
    private int followUpCount,followInCount;

    /**
     * Bookmark categories keep only titles, since BookmarkItem drops its id.
     */
    private List<BookmarkItem> bookmarkCategories;

    /**
     * Citations are bare strings, unlike subjects, which hold Citation objects carrying issue and
     * decision data.
     */
    private List<String> citations;

    /**
     * This list and followUpCount are set separately, so nothing keeps the count equal to the list
     * size; for example, a three-item list whose count is never set still reports 0.
     */
    private List<Subject> followUps;

    private List<Link> statutes;

    private List<Citation> subjects;

    private List<Court> coram;

    /**
     * As with followUps, the count is set apart from this list and may differ from its size.
     */
    private List<Subject> followIns;

    private boolean bookmarked;


    public void setId(String id) {
        this.id = id;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Each list setter stores the caller's reference, so later changes to that list show through
     * the matching getter.
     */
    public void setCoram(List<Court> coram) {
        this.coram = coram;
    }

    public void setLandmark(boolean landmark) {
        this.landmark = landmark;
    }

    public void setRespondent(String respondent) {
        this.respondent = respondent;
    }

    public void setStatutes(List<Link> statutes) {
        this.statutes = statutes;
    }

    public void setSubjects(List<Citation> subjects) {
        this.subjects = subjects;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAppellant() {
        return appellant;
    }

    public List<BookmarkItem> getBookmarkCategories() {
        return bookmarkCategories;
    }

    public List<String> getCitations() {
        return citations;
    }

    public String getDate() {
        return date;
    }

    public List<Subject> getFollowIns() {
        return followIns;
    }

    public int getFollowInCount() {
        return followInCount;
    }

    public List<Subject> getFollowUps() {
        return followUps;
    }

    public int getFollowUpCount() {
        return followUpCount;
    }

    public String getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public List<Court> getCoram() {
        return coram;
    }

    public String getRespondent() {
        return respondent;
    }

    public List<Link> getStatutes() {
        return statutes;
    }

    public List<Citation> getSubjects() {
        return subjects;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isLandmark() {
        return landmark;
    }

    public void setAppellant(String appellant) {
        this.appellant = appellant;
    }

    public void setBookmarkCategories(List<BookmarkItem> bookmarkCategories) {
        this.bookmarkCategories = bookmarkCategories;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setCitations(List<String> citations) {
        this.citations = citations;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFollowIns(List<Subject> followIns) {
        this.followIns = followIns;
    }

    public void setFollowInCount(int followInCount) {
        this.followInCount = followInCount;
    }

    public void setFollowUps(List<Subject> followUps) {
        this.followUps = followUps;
    }

    public void setFollowUpCount(int followUpCount) {
        this.followUpCount = followUpCount;
    }
}
