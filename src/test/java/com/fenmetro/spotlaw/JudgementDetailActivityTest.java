/*
 * Drives JudgementDetailActivity under Robolectric against the stub backend from setUp, with a
 * reader signed in before each test. A test reaches the detail screen by clicking a search result
 * row or by opening a judgement by id. It then reads texts and icons from the header and from each
 * section container, clicks entries and checks the intent the activity started. item and
 * assertOpensSearch rely on each section container holding its entries as direct children, in
 * order.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.model.JudgementDetail;
import backend.BackendStub;

import com.fenmetro.spotlaw.activity.DownloadJudgementActivity;
import com.fenmetro.spotlaw.activity.JudgementDetailActivity;
import com.fenmetro.spotlaw.activity.SearchJudgementActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JudgementDetailActivityTest {

    /**
     * Kept so the download test can read back which file names the stub recorded for a user id.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // The backend starts before the reader signs in, so every activity built in a test finds a
        // stored login; the unknown-judgement test shows that without one the screen finishes.
        backend = startApp();
        signInReader();
    }

    /**
     * Returns the index-th direct child of the container with the given id. A container that is
     * not a ViewGroup throws ClassCastException, and an index past the last child gives null, so
     * callers fail on the next call rather than here.
     */
    private static View item(Activity activity, int container, int index) {
        return ((ViewGroup) activity.findViewById(container)).getChildAt(index);
    }

    /**
     * Clicks the entry, takes the intent started for SearchJudgementActivity and checks its "url"
     * and "searchBy" extras. The intent is returned so a test can build the results screen from
     * it.
     */
    private static Intent assertOpensSearch(Activity from, View item, String url, String searchBy) {
        item.performClick();
        Intent search = started(from, SearchJudgementActivity.class);
        assertEquals(url, search.getStringExtra("url"));
        assertEquals(searchBy, search.getStringExtra("searchBy"));
        return search;
    }

    @Test
    public void listRowOpensTheWholeJudgementAndEachItemOpensItsSearch() {
        // The citation goes into the url as typed, space included, followed by idUser=1; this is
        // the same url the citation entry below must produce.
        SearchJudgementActivity list = results(ApiUrls.searchByCitationUrl + "2013 SCMR 1221&idUser=1");
        // The click goes to the row's llJudgement child, not the row view itself.
        row(list.findViewById(R.id.rvJudgementsList), 0).findViewById(R.id.llJudgement).performClick();
        // openJudgement is handed the intent the list started, so the detail shown depends on what
        // the list passed on.
        JudgementDetailActivity detail = openJudgement(shadowOf(list).getNextStartedActivity());

        assertEquals("Zahid Mehmood VS The State", text(detail, R.id.tvTitle));
        assertEquals("2013-06-20", text(detail, R.id.tvDate));
        assertTrue(text(detail, R.id.tvSummary).startsWith("The petitioner sought bail"));
        // Each section header carries its entry count in brackets; the coram header uses its own
        // wording with the count in the middle.
        assertEquals("Follow Ups: (1)", text(detail, R.id.tvFollowUpCountWithText));
        assertEquals("Follow Ins: (1)", text(detail, R.id.tvFollowInCountWithText));
        assertEquals("Coram 2 Hon'ble Justice(s)", text(detail, R.id.tvCoramCountWithText));
        assertEquals("Statutes: (2)", text(detail, R.id.tvStatuteCountWithText));
        assertEquals("Subjects: (1)", text(detail, R.id.tvSubjectCountWithText));
        assertEquals("Equivalent Citation: (1)", text(detail, R.id.tvCitationCountWithText));

        View followUp = item(detail, R.id.llFollowUpContainer, 0);
        assertEquals("Muhammad Aslam VS The State", text(followUp, R.id.tvTitle));
        assertEquals("2012 SCMR 410", text(followUp, R.id.tvCitation));
        // Compared after trim, so spaces around the shown paragraph text do not fail the check.
        assertEquals("Referred in para 7", text(followUp, R.id.tvParaRef).trim());
        assertEquals("Zahid Mehmood VS Province of Punjab", text(item(detail, R.id.llFollowInContainer, 0), R.id.tvTitle));
        View judge = item(detail, R.id.llCoramContainer, 0);
        assertEquals("Justice Bilal H. Siddiqui", text(judge, R.id.tvTitle));
        assertEquals("Author", text(judge, R.id.tvOpinion));
        View statute = item(detail, R.id.llStatuteContainer, 0);
        assertEquals("Constitution of Pakistan, 1973", text(statute, R.id.tvTitle));
        assertEquals("Article 10", text(statute, R.id.tvArticle));
        View subject = item(detail, R.id.llSubjectContainer, 0);
        assertEquals("Criminal Law", text(subject, R.id.tvTitle));
        assertEquals("Bail", text(subject, R.id.tvOpinion));
        assertEquals("Bail granted", text(subject, R.id.tvStatus));
        View citation = item(detail, R.id.llCitationContainer, 0);
        assertEquals("2013 SCMR 1221", text(citation, R.id.tvTitle));
        // This judgement is shown as GONE for the landmark marker and with the plain bookmark
        // icon; the follow-up test expects the visible marker and the bookmarked icon instead.
        assertEquals(View.GONE, detail.findViewById(R.id.llLandMark).getVisibility());
        assertEquals(R.drawable.ic_bookmark, icon(detail, R.id.ivBookmark));

        // Each entry kind builds its own search url, and the label is the entry's title followed
        // by its kind: Judge, Subject, Citation or Statute.
        assertOpensSearch(detail, judge, ApiUrls.judgementsByJudgeUrl + "2&idUser=1", "Justice Bilal H. Siddiqui Judge");
        assertOpensSearch(detail, subject, ApiUrls.subjectJudgementsUrl + "1&idIssue=1&idDecision=1&idUser=1", "Criminal Law Subject");
        assertOpensSearch(detail, citation, ApiUrls.searchByCitationUrl + "2013 SCMR 1221&idUser=1", "2013 SCMR 1221 Citation");
        // The statute url carries the article text with its space unencoded. Building the results
        // screen from this intent and waiting for "Found 3 judgements" proves the stub answers
        // that exact url.
        Intent search = assertOpensSearch(detail, statute,
                ApiUrls.judgementsByStatuteUrl + "1&idArt=Article 10&idUser=1", "Constitution of Pakistan, 1973 Statute");
        SearchJudgementActivity found = Robolectric.buildActivity(SearchJudgementActivity.class, search).setup().get();
        waitFor(() -> text(found, R.id.tvJudgementCount).equals("Found 3 judgements"));
    }

    @Test
    public void followUpOpensThatJudgementWithItsOwnDetailAndBackFinishes() {
        JudgementDetailActivity detail = openJudgement("2");
        item(detail, R.id.llFollowUpContainer, 0).performClick();
        // A follow-up entry opens another detail screen instead of a search, so the started
        // component is checked directly.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(JudgementDetailActivity.class.getName(), next.getComponent().getClassName());

        JudgementDetailActivity followUp = openJudgement(next);
        assertEquals("Muhammad Aslam VS The State", text(followUp, R.id.tvTitle));
        assertEquals("2012-03-15", text(followUp, R.id.tvDate));
        assertEquals("Follow Ups: (0)", text(followUp, R.id.tvFollowUpCountWithText));
        // With no follow-ups the container's first child is a plain TextView placeholder, not an
        // entry row, hence the cast.
        assertEquals("No Follow ups", ((TextView) item(followUp, R.id.llFollowUpContainer, 0)).getText().toString());
        assertEquals("Follow Ins: (4)", text(followUp, R.id.tvFollowInCountWithText));
        assertEquals("Coram 2 Hon'ble Justice(s)", text(followUp, R.id.tvCoramCountWithText));
        assertEquals(View.VISIBLE, followUp.findViewById(R.id.llLandMark).getVisibility());
        assertEquals(R.drawable.ic_bookmarked, icon(followUp, R.id.ivBookmark));

        // Back finishes the screen instead of starting another one.
        followUp.findViewById(R.id.ivBack).performClick();
        assertTrue(followUp.isFinishing());
    }

    @Test
    public void unknownJudgementShowsTheServersMessageAndNoLoginSignsOut() {
        // Only the id is set; the stub answers this id with a failure whose message becomes the
        // alert.
        JudgementDetail missing = new JudgementDetail();
        missing.setId("99");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JudgementDetailActivity.class)
                .putExtra("judgementInfo", missing);
        Robolectric.buildActivity(JudgementDetailActivity.class, intent).setup();
        waitForAlert("Judgement not found.");

        // With the stored login cleared, the same intent makes the activity finish during setup.
        AppInfoStore.getInstance().clear();
        assertTrue(Robolectric.buildActivity(JudgementDetailActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void downloadRecordsTheFileThenViewsItsUrl_noFileNoDownload() {
        JudgementDetailActivity detail = openJudgement("2");
        // Judgement "2" has a file and shows the download icon; judgement "6" below has none and
        // shows a different icon.
        assertEquals(R.drawable.ic_download, icon(detail, R.id.ivDownload));
        detail.findViewById(R.id.llDownloadJudgement).performClick();
        // The download goes through the backend first, so the viewer start arrives later; peek
        // leaves the intent queued for started to read.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The expected file url is the site root plus the uploads path and the file name.
        String pdf = ApiUrls.siteRootUrl + "appVer5/public/uploads/pdfs/J-2013-002.pdf";
        Intent view = started(detail, DownloadJudgementActivity.class);
        assertEquals(pdf, view.getStringExtra("judgementURL"));
        // The stub lists one recorded download, this file, for user "1".
        assertEquals(List.of("J-2013-002.pdf"), backend.downloads("1"));
        DownloadJudgementActivity viewer = open(DownloadJudgementActivity.class, view);
        assertEquals("Judgement", text(viewer, R.id.toolbar_title));
        // The viewer loads the pdf inside an embedded document-viewer page, with the pdf url
        // encoded as a query parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdf),
                shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());

        JudgementDetailActivity noFile = openJudgement("6");
        assertNotEquals(R.drawable.ic_download, icon(noFile, R.id.ivDownload));
        noFile.findViewById(R.id.llDownloadJudgement).performClick();
        // Idling runs any posted work, so a start, had there been one, would be queued before the
        // null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(noFile).getNextStartedActivity());
        // The list is unchanged, so clicking a judgement without a file records nothing.
        assertEquals(List.of("J-2013-002.pdf"), backend.downloads("1"));
    }
}
