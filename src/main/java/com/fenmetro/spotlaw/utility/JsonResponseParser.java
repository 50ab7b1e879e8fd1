/*
 * Parses each JSON body from the server with org.json into model objects and passes the result to
 * callback.onResponse with the caller's tag. Every public method follows one pattern: parse, build
 * a fresh list or object, then deliver it once. A missing key or wrong type throws JSONException
 * part-way; it is caught so that only onError is called and no partial result reaches the
 * callback. Several endpoints share one reader (parseNames, parseDocuments, readJudgement), so
 * changing a reader changes every screen that uses it.
 */
package com.fenmetro.spotlaw.utility;

import app.callback.ApiCallback;
import app.model.Appellant;
import app.model.Attachment;
import app.model.BookmarkItem;
import app.model.Citation;
import app.model.Court;
import app.model.Document;
import app.model.JudgementDetail;
import app.model.JudgementInfo;
import app.model.Link;
import app.model.Subject;
import app.model.Summary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON answers into the app's models and hands them to the callback with the
 * caller's tag. A body that does not parse goes to onError instead. Lists are never null.
 */
public class JsonResponseParser {

    /**
     * "" + getMessage() turns a null message into the text "null", so onError always gets a
     * non-null message; the tag tells the caller which request failed.
     */
    private void fail(JSONException e, String tag, ApiCallback callback) {
        callback.onError("Exception", "" + e.getMessage(), tag);
    }

    /**
     * Sign-in and sign-up answers: the Summary's text is the user id.
     */
    public void loadUser(String response, String tag, ApiCallback callback) {
        try {
            Summary summary = new Summary();
            // A body without idUser goes to onError rather than giving a Summary with no text.
            summary.setText(new JSONObject(response).getString("idUser"));
            callback.onResponse(summary, tag);
        } catch (JSONException e) {
            fail(e, tag, callback);
        }
    }

    public void parseUserTypes(String response, String tag, ApiCallback callback) {
        try {
            // Each item becomes a Court carrying only id and name; an empty items array still
            // delivers an empty list.
            JSONArray items = new JSONObject(response).getJSONArray("items");
            ArrayList<Court> courts = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                Court court = new Court();
                court.setId(items.getJSONObject(i).getString("id"));
                court.setName(items.getJSONObject(i).getString("name"));
                courts.add(court);
            }
            callback.onResponse(courts, tag);
        } catch (JSONException e) {
            fail(e, tag, callback);
        }
    }

    /**
     * Names with their judgement counts: appellants, respondents and bookmark categories.
     */
    private void parseNames(String response, String tag, ApiCallback callback) {
        try {
            JSONArray items = new JSONObject(response).getJSONArray("items");
            // The list is new on every call, so the callback may keep it.
            ArrayList<Appellant> names = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                Appellant appellant = new Appellant();
                appellant.setName(items.getJSONObject(i).getString("name"));
                // getInt throws when count is missing or cannot be read as a number, so one bad
                // item fails the whole list.
                appellant.setJudgementCount(items.getJSONObject(i).getInt("count"));
                names.add(appellant);
            }
            callback.onResponse(names, tag);
        } catch (JSONException e) {
            fail(e, tag, callback);
        }
    }

    /**
     * Appellants, respondents and library counts share one shape, items of name and count, and so
     * one reader; none of them carries an id.
     */
    public void parseAppellants(String response, String tag, ApiCallback callback) {
        parseNames(response, tag, callback);
    }

    public void parseRespondents(String response, String tag, ApiCallback callback) {
        parseNames(response, tag, callback);
    }

    public void parseLibraryCounts(String response, String tag, ApiCallback callback) {
        parseNames(response, tag, callback);
    }

    /**
     * Judges: each with its id, name and number of judgements.
     */
    public void parseJudges(String response, String tag, ApiCallback callback) {
        try {
            JSONArray items = new JSONObject(response).getJSONArray("items");
            ArrayList<Attachment> judges = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                // Judges are kept as Attachment objects, with the id that the name-only entries
                // lack.
                Attachment judge = new Attachment();
                judge.setId(items.getJSONObject(i).getString("id"));
                judge.setName(items.getJSONObject(i).getString("name"));
                judge.setJudgementCount(items.getJSONObject(i).getInt("count"));
                judges.add(judge);
            }
            callback.onResponse(judges, tag);
        } catch (JSONException e) {
            fail(e, tag, callback);
        }
    }

    /**
     * Browse lists: each item with its id, name and number of judgements.
     */
    private void parseDocuments(String response, String tag, ApiCallback callback) {
        try {
            JSONArray items = new JSONObject(response).getJSONArray("items");
            ArrayList<Document> documents = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                Document document = new Document();
                document.setId(items.getJSONObject(i).getString("id"));
                document.setName(items.getJSONObject(i).getString("name"));
                document.setJudgementCount(items.getJSONObject(i).getInt("count"));
                documents.add(document);
            }
            callback.onResponse(documents, tag);
        } catch (JSONException e) {
            fail(e, tag, callback);
        }
    }

    /**
     * These five lists share the id, name and count shape read by parseDocuments.
     */
    public void parseStatuteActs(String response, String tag, ApiCallback callback) {
        parseDocuments(response, tag, callback);
    }

    public void parseStatuteRefs(String response, String tag, ApiCallback callback) {
        parseDocuments(response, tag, callback);
    }

    public void parseSubSubjects(String response, String tag, ApiCallback callback) {
        parseDocuments(response, tag, callback);
    }

    public void parseIssues(String response, String tag, ApiCallback callback) {
        parseDocuments(response, tag, callback);
    }

    public void parseDecisions(String response, String tag, ApiCallback callback) {
        parseDocuments(response, tag, callback);
    }

    /**
     * A judgement list as citation rows, each with its first citation.
     */
    public void parseCitations(String response, String tag, ApiCallback callback) {
        try {
            // Unlike the name lists, judgement lists sit under judgements, not items.
            JSONArray items = new JSONObject(response).getJSONArray("judgements");
            ArrayList<JudgementInfo> citations = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JudgementInfo citation = new JudgementInfo();
                // optString(0) gives an empty string when a judgement has no citations, so such a
                // row still parses; a missing citations key still throws.
                citation.setCitation(item.getJSONArray("citations").optString(0));
                citation.setAppellant(item.getString("appellant"));
                citation.setRespondent(item.getString("respondent"));
                citation.setDate(item.getString("date"));
                citation.setId(item.getString("id"));
                citations.add(citation);
            }
            callback.onResponse(citations, tag);
        } catch (JSONException e) {
            fail(e, tag, callback);
        }
    }

    public void parseJudgements(String response, String tag, ApiCallback callback) {
        try {
            // Each element goes through readJudgement, so rows carry counts of follow-ups rather
            // than the follow-ups themselves.
            callback.onResponse(readJudgements(new JSONObject(response).getJSONArray("judgements")), tag);
        } catch (JSONException e) {
            fail(e, tag, callback);
        }
    }

    /**
     * The judgements of one bookmark category: each is bookmarked in categoryName.
     */
    public void parseJudgementsWithBookmark(String response, String tag, ApiCallback callback, String categoryName) {
        try {
            // readJudgement already filled each judgement's categories from the server; the loop
            // below only adds categoryName when it is absent.
            ArrayList<JudgementDetail> judgements = readJudgements(new JSONObject(response).getJSONArray("judgements"));
            for (JudgementDetail judgement : judgements) {
                boolean listed = false;
                for (BookmarkItem item : judgement.getBookmarkCategories()) {
                    // The scan goes on after a match, but the flag stays true. For example,
                    // categories [Tax, Civil] with categoryName Civil stay as they are, while
                    // categoryName Family makes them [Tax, Civil, Family].
                    listed = listed || item.getTitle().equals(categoryName);
                }
                if (!listed) {
                    BookmarkItem item = new BookmarkItem();
                    item.setTitle(categoryName);
                    judgement.getBookmarkCategories().add(item);
                }
                // Every judgement in the category counts as bookmarked, whatever the server's
                // bookmarked flag said.
                judgement.setBookmarked(true);
            }
            callback.onResponse(judgements, tag);
        } catch (JSONException e) {
            fail(e, tag, callback);
        }
    }

    /**
     * One judgement with everything the detail screen shows. withCoram false leaves the coram
     * unset, for a screen that already has it.
     */
    public void parseJudgementFull(String response, String tag, ApiCallback callback, boolean withCoram) {
        try {
            // The single judgement sits under judgement; readJudgement fills the row fields first,
            // then the detail-only fields are added to the same object.
            JSONObject item = new JSONObject(response).getJSONObject("judgement");
            JudgementDetail judgement = readJudgement(item);
            if (!withCoram) {
                // readJudgement always sets coram, so clearing it has to come after that call.
                judgement.setCoram(null);
            }
            judgement.setSummary(item.getString("summary"));
            // The full follow-up lists are read from the same arrays whose lengths readJudgement
            // already stored as counts, so counts and lists agree.
            judgement.setFollowUps(readFollowUps(item.getJSONArray("followUps")));
            judgement.setFollowIns(readFollowUps(item.getJSONArray("followIns")));

            ArrayList<Link> statutes = new ArrayList<>();
            JSONArray statuteItems = item.getJSONArray("statutes");
            for (int i = 0; i < statuteItems.length(); i++) {
                Link statute = new Link();
                statute.setId(statuteItems.getJSONObject(i).getString("id"));
                statute.setArticle(statuteItems.getJSONObject(i).getString("article"));
                statute.setName(statuteItems.getJSONObject(i).getString("name"));
                statutes.add(statute);
            }
            judgement.setStatutes(statutes);

            ArrayList<Citation> subjects = new ArrayList<>();
            JSONArray subjectItems = item.getJSONArray("subjects");
            for (int i = 0; i < subjectItems.length(); i++) {
                JSONObject subjectItem = subjectItems.getJSONObject(i);
                Citation subject = new Citation();
                subject.setId(subjectItem.getString("id"));
                // Each Citation carries the subject's own id plus the issue and decision ids and
                // names; all six keys are required.
                subject.setIssueId(subjectItem.getString("idIssue"));
                subject.setDecisionId(subjectItem.getString("idDecision"));
                subject.setName(subjectItem.getString("name"));
                subject.setIssue(subjectItem.getString("issue"));
                subject.setDecision(subjectItem.getString("decision"));
                subjects.add(subject);
            }
            judgement.setSubjects(subjects);
            // file is read last; if it is missing, everything parsed above is dropped and onError
            // is called.
            judgement.setFile(item.getString("file"));
            callback.onResponse(judgement, tag);
        } catch (JSONException e) {
            fail(e, tag, callback);
        }
    }

    /**
     * Stops at the first bad element by letting the JSONException propagate to the public caller's
     * catch.
     */
    private ArrayList<JudgementDetail> readJudgements(JSONArray items) throws JSONException {
        ArrayList<JudgementDetail> judgements = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            judgements.add(readJudgement(items.getJSONObject(i)));
        }
        return judgements;
    }

    /**
     * Serves both followUps and followIns, which share one shape; all five keys are required in
     * each entry.
     */
    private ArrayList<Subject> readFollowUps(JSONArray items) throws JSONException {
        ArrayList<Subject> followUps = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Subject followUp = new Subject();
            followUp.setId(item.getString("id"));
            followUp.setAppellant(item.getString("appellant"));
            followUp.setRespondent(item.getString("respondent"));
            followUp.setCitation(item.getString("citation"));
            followUp.setPara(item.getString("para"));
            followUps.add(followUp);
        }
        return followUps;
    }

    /**
     * What a judgement row shows, with this user's bookmark and its categories. The statutes and
     * subjects (Link, Citation) are not Serializable, so they stay out of a row's judgement, which
     * travels in an Intent.
     */
    private JudgementDetail readJudgement(JSONObject item) throws JSONException {
        JudgementDetail judgement = new JudgementDetail();
        // id, appellant, respondent and date are required; if any one is missing, the whole
        // response fails, not only this judgement.
        judgement.setId(item.getString("id"));
        judgement.setAppellant(item.getString("appellant"));
        judgement.setRespondent(item.getString("respondent"));
        judgement.setDate(item.getString("date"));

        // Citations are copied in server order, so the first one is the same one that
        // parseCitations shows.
        ArrayList<String> citations = new ArrayList<>();
        JSONArray citationItems = item.getJSONArray("citations");
        for (int i = 0; i < citationItems.length(); i++) {
            citations.add(citationItems.getString(i));
        }
        judgement.setCitations(citations);

        // Coram judges are held in Court objects with shifted fields: the judge's id goes into
        // name, the name into location, opinion into website and status into phone. Code that
        // reads coram must use this same mapping.
        ArrayList<Court> coram = new ArrayList<>();
        JSONArray judges = item.getJSONArray("coram");
        for (int i = 0; i < judges.length(); i++) {
            Court judge = new Court();
            judge.setName(judges.getJSONObject(i).getString("id"));
            judge.setLocation(judges.getJSONObject(i).getString("name"));
            judge.setWebsite(judges.getJSONObject(i).getString("opinion"));
            judge.setPhone(judges.getJSONObject(i).getString("status"));
            coram.add(judge);
        }
        judgement.setCoram(coram);
        // Only the sizes are kept here; the lists themselves are read by parseJudgementFull.
        judgement.setFollowUpCount(item.getJSONArray("followUps").length());
        judgement.setFollowInCount(item.getJSONArray("followIns").length());

        judgement.setLandmark(item.getBoolean("landmark"));
        // bookmarked and the categories come from the server for each judgement;
        // parseJudgementsWithBookmark may override both afterwards.
        judgement.setBookmarked(item.getBoolean("bookmarked"));
        ArrayList<BookmarkItem> categories = new ArrayList<>();
        JSONArray categoryItems = item.getJSONArray("categories");
        for (int i = 0; i < categoryItems.length(); i++) {
            BookmarkItem category = new BookmarkItem();
            category.setTitle(categoryItems.getString(i));
            categories.add(category);
        }
        judgement.setBookmarkCategories(categories);
        return judgement;
    }
}
