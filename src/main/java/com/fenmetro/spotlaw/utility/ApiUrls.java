/*
 * Holds the server endpoints the app calls, all built once from a single root address. It also
 * holds static counters and lists that screens share as an in-memory cache of fetched judgements,
 * subjects, statutes and judges. Every field here is a plain public static, so any code can read
 * or replace it and every reader sees the latest value.
 */
package com.fenmetro.spotlaw.utility;

import app.model.Attachment;
import app.model.Document;
import app.model.JudgementDetail;

import java.util.ArrayList;
import java.util.List;

public class ApiUrls {

    // The system property "judgements.server" points the app at another server, such as the stand-in.
    private static String serverUrl = System.getProperty("judgements.server", "https://legalapp.example/");

    /**
     * Static fields initialise in textual order, so serverUrl is already set here; the property is
     * read only once, at class load, so setting it afterwards changes none of these addresses.
     */
    private static String apiBaseUrl = serverUrl + "appVer5/public/api/";

    private static String siteBaseUrl=serverUrl + "appVer5/";

    /**
     * Reassigning this public field later does not update the other addresses, which were
     * concatenated from serverUrl when the class loaded.
     */
    public static String siteRootUrl=serverUrl;
    public static String signInUrl = apiBaseUrl+"signin";
    public static String signUpUrl = apiBaseUrl+"signup";
    public static String forgetPasswordUrl = apiBaseUrl+"forgetpassword";

    /**
     * Addresses ending in '=' expect the caller to append the query value directly, e.g.
     * judgementsByUserUrl + "42" asks for the judgements of user 42.
     */
    public static String judgementsByUserUrl=siteBaseUrl+"getJudgements.php?idUser=";
    public static String landmarkJudgementsUrl=siteBaseUrl+"getLandmarkJudgements.php?idUser=";
    public static String judgementDetailsUrl=siteBaseUrl+"getJudgementDetails.php?idJudgement=";

    public static String browseByJudgesUrl=siteBaseUrl+"browseByJudges.php";
    public static String judgementsByJudgeUrl=siteBaseUrl+"getJudgementsByJudge.php?idJudge=";
    public static String judgementsByStatuteUrl=siteBaseUrl+"getJudgementsByStatute.php?idStatute=";
    public static String judgementsBySubjectUrl=siteBaseUrl+"getJudgementsBySID.php?idSubject=";

    public static String browseBySubjectUrl=siteBaseUrl+"browseBySubject.php";
    public static String browseByIssueUrl=siteBaseUrl+"browseByIssue.php?idSubject=";
    public static String browseByDecisionUrl=siteBaseUrl+"browseByDecision.php?idSubject=";

    public static String browseByStatutesUrl=siteBaseUrl+"browseByStatutes.php";
    public static String browseByArticleUrl=siteBaseUrl+"browseByArticle.php?idStatute=";
    /**
     * statuteJudgementsUrl and subjectJudgementsUrl build exactly the same strings as
     * judgementsByStatuteUrl and judgementsBySubjectUrl.
     */
    public static String statuteJudgementsUrl=siteBaseUrl+"getJudgementsByStatute.php?idStatute=";
    public static String subjectJudgementsUrl=siteBaseUrl+"getJudgementsBySID.php?idSubject=";

    public static String appellantListUrl= siteBaseUrl+ "getListOfAppellants.php?Appellant=";
    public static String respondentListUrl= siteBaseUrl+ "getListOfRespondents.php?Respondent=";
    public static String searchByAppellantUrl= siteBaseUrl + "searchByAppellant.php?Appellant=";
    public static String searchByRespondentUrl= siteBaseUrl + "searchByRespondent.php?Respondent=";
    public static String searchByCitationUrl= siteBaseUrl + "searchByCitation.php?Citation=";
    public static String searchByDateUrl= siteBaseUrl+"searchByDate.php?From=";

    public static String wordSearchUrl= siteBaseUrl+ "wordSearch.php?idUser=";

    /**
     * These API addresses end in a slash, so the caller appends a path segment rather than a query
     * parameter.
     */
    public static String userLibrariesUrl= apiBaseUrl+"getUserLibs/";
    public static String libraryJudgementsUrl=apiBaseUrl+"getLibJudgements/";
    public static String addBookmarkUrl=apiBaseUrl+"addBookmark/";
    public static String removeBookmarkUrl=apiBaseUrl+"removeBookmark/";
    public static String removeLibraryUrl=apiBaseUrl+"removeLibrary/";

    public static String userTypeUrl=apiBaseUrl+"getUserType";
    public static String downloadUrl=apiBaseUrl+"download/";
    public static String termsUrl=serverUrl + "terms";
    public static String privacyUrl=serverUrl + "privacy";
    public static String chatbotUrl="https://bot.dialogflow.com/YOUR_AGENT_ID";

    /**
     * Counters start at zero and the lists start empty until other code fills them; because the
     * lists are shared by reference, a change made through one screen is seen by all the others.
     */
    public static int userJudgementsTotal=0;
    public static int landmarkJudgementsTotal=0;
    public static long lastSyncTime=0;

    public static List<Document> subjects=new ArrayList<>();
    public static List<Document> statutes=new ArrayList<>();
    public static List<Attachment> judges=new ArrayList<>();
    public static ArrayList<JudgementDetail> userJudgements=new ArrayList<>();
    public static ArrayList<JudgementDetail> landmarkJudgements=new ArrayList<>();

}
