package app.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable detail of one judgement with its related lists. Every list is null until its setter
 * runs, and getters return the stored list itself.
 */
public class JudgementDetail implements Serializable {

    /**
     * title is reached only through getCaseTitle and setCaseTitle.
     */
    private String id,type,title, caseNumber,court,summary;

    private boolean bookmarked;

    /**
     * Paging counters. Both stay 0, and hasMore stays false, unless their setters run.
     */
    private int pageCount,totalResults;

    /**
     * Related judgements keep only titles, since BookmarkItem drops its id.
     */
    private List<BookmarkItem> relatedJudgements;

    private List<String> keywords;

    private List<Subject> subjects;

    /**
     * citations hold Link items while references hold Citation items, so the names do not follow
     * the types.
     */
    private List<Link> citations;

    private List<Citation> references;

    /**
     * relatedCases holds Court records, not judgements.
     */
    private List<Court> relatedCases;

    private List<Subject> relatedSubjects;

    private boolean hasMore;


    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRelatedCases(List<Court> relatedCases) {
        this.relatedCases = relatedCases;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public void setCitations(List<Link> citations) {
        this.citations = citations;
    }

    public void setReferences(List<Citation> references) {
        this.references = references;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public String getCaseTitle() {
        return title;
    }

    public List<BookmarkItem> getRelatedJudgements() {
        return relatedJudgements;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getSummary() {
        return summary;
    }

    public List<Subject> getRelatedSubjects() {
        return relatedSubjects;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public List<Court> getRelatedCases() {
        return relatedCases;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public List<Link> getCitations() {
        return citations;
    }

    public List<Citation> getReferences() {
        return references;
    }

    public String getCourt() {
        return court;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setCaseTitle(String title) {
        this.title = title;
    }

    public void setRelatedJudgements(List<BookmarkItem> relatedJudgements) {
        this.relatedJudgements = relatedJudgements;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setRelatedSubjects(List<Subject> relatedSubjects) {
        this.relatedSubjects = relatedSubjects;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
