/*
 * Walks both browse trees, from statute to section to judgements and from subject to issue to
 * decision to judgements, checking toolbar titles, counts and search filtering at each level.
 * filter types into a screen's search box and waits for the expected row count. choose taps a
 * named row, takes the intent the screen started and opens the next activity with it, so each
 * level is built from the extras the level above sent. setUp signs in and opens a fresh
 * BrowseActivity for each test.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.fenmetro.spotlaw.activity.BrowseActivity;
import com.fenmetro.spotlaw.activity.BrowseDetailActivity;
import com.fenmetro.spotlaw.activity.SearchJudgementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {
    private BrowseActivity browse;

    @Before
    public void setUp() throws Exception {
        startApp();
        signInReader();
        browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
    }

    @Test
    public void statuteThenSectionShowsItsJudgements() {
        assertEquals("6 judgement(s)", text(row(browse, R.id.recyclerView, "Constitution of Pakistan, 1973"), R.id.tvJudgementCount));
        // The Statute tab label carries the number of statutes loaded, here 3.
        assertEquals("Statute (3)", text(browse, R.id.tvStatute));
        filter(browse, "penal", 1);
        BrowseDetailActivity sections = choose(browse, R.id.recyclerView, "Pakistan Penal Code, 1860", BrowseDetailActivity.class);
        assertEquals("Articles / Sections", text(sections, R.id.toolbar_title));
        // The returned row is unused; only the lookup of the Section 489-F row matters before the
        // count is read.
        row(sections, R.id.rvJudgementsList, "Section 489-F");
        assertEquals("Found 2 Articles / Sections", text(sections, R.id.tvJudgementCount));
        filter(sections, "302", 1);

        SearchJudgementActivity judgements = choose(sections, R.id.rvJudgementsList, "Section 302", SearchJudgementActivity.class);
        // The title lower-cases the statute name and joins statute and section.
        assertEquals("Judgements on pakistan penal code, 1860 statute & section 302 section", text(judgements, R.id.toolbar_title));
        row(judgements, R.id.rvJudgementsList, "Tariq Mahmood VS The State");
        waitForText(judgements, R.id.tvJudgementCount, "Found 3 judgements");
    }

    @Test
    public void subjectThenIssueThenDecisionShowsItsJudgements() {
        row(browse, R.id.recyclerView, "Constitution of Pakistan, 1973");
        // Offline, the Subject tab fetches nothing and shows none of the statutes.
        ConnectivityManager cm = (ConnectivityManager) browse.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        browse.findViewById(R.id.tvSubject).performClick();
        assertEquals(browse.getString(R.string.internetConnectionMessage), alertText());
        // Nothing was fetched offline, so the list stays empty rather than keeping the statutes.
        assertEquals(0, rows(browse, R.id.recyclerView));

        shadowOf(cm).setActiveNetworkInfo(online);
        browse.findViewById(R.id.tvSubject).performClick();
        // Once back online, the tab label shows the 3 subjects loaded.
        waitForText(browse, R.id.tvSubject, "Subject (3)");
        filter(browse, "crim", 1);
        BrowseDetailActivity issues = choose(browse, R.id.recyclerView, "Criminal Law", BrowseDetailActivity.class);
        assertEquals("Issues", text(issues, R.id.toolbar_title));
        row(issues, R.id.rvJudgementsList, "Bail");
        filter(issues, "conv", 1);

        BrowseDetailActivity decisions = choose(issues, R.id.rvJudgementsList, "Conviction", BrowseDetailActivity.class);
        assertEquals("Decision", text(decisions, R.id.toolbar_title));
        SearchJudgementActivity judgements = choose(decisions, R.id.rvJudgementsList, "Conviction upheld", SearchJudgementActivity.class);
        assertEquals("Judgements on criminal law subject & conviction issue & conviction upheld decision",
                text(judgements, R.id.toolbar_title));
        row(judgements, R.id.rvJudgementsList, "Muhammad Aslam VS The State");
        waitForText(judgements, R.id.tvJudgementCount, "Found 2 judgements");
    }

    /**
     * BrowseActivity lists in recyclerView while the detail screens use rvJudgementsList, so the
     * list id is chosen by screen type; the wait passes only at exactly the expected row count.
     */
    private static void filter(Activity screen, String text, int rows) {
        ((EditText) screen.findViewById(R.id.edtSearch)).setText(text);
        int list = screen instanceof BrowseActivity ? R.id.recyclerView : R.id.rvJudgementsList;
        waitFor(() -> rows(screen, list) == rows);
    }

    /**
     * Generic over the next screen type, so callers get the opened activity without a cast.
     */
    private static <T extends Activity> T choose(Activity screen, int list, String name, Class<T> next) {
        row(screen, list, name).performClick();
        Intent intent = started(screen, next);
        return open(next, intent);
    }
}
