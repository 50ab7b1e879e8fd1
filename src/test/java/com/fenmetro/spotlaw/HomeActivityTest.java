/*
 * Covers the home screen. It checks the latest judgements list with its row details and count, and
 * search filtering with the match highlighted. It checks that a later visit reuses the cached list
 * without a request, and that the tiles and search icon start their screens. It also checks that a
 * newer store version prompts the user, and that tapping No postpones the prompt by one day. setUp
 * keeps the BackendStub so that the version test can set the store version.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.ConfirmDialog2;
import backend.BackendStub;

import com.fenmetro.spotlaw.activity.*;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = startApp();
        signInReader();
    }

    @Test
    public void showsLatestJudgementsFiltersWithHighlightAndKeepsThemForTheNextVisit() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View row = row(home, R.id.rvJudgementList, "Tariq Mahmood VS The State");
        // The list shows 10 of the 12 judgements.
        assertEquals("Showing 10 judgements out of 12", text(home, R.id.tvJudgementCount));
        assertEquals("2023-07-19", text(row, R.id.tvDate));
        assertEquals("2023 SCMR 980", text(row, R.id.tvCitation));
        assertEquals("Justice Bilal H. Siddiqui", text(row, R.id.tvJudgeName));
        assertEquals("+2", text(row, R.id.tvJudgeCount));
        assertEquals("Has 2 follow up(s) 0 follow in(s)", text(row, R.id.tvDetails).trim());
        assertEquals(View.GONE, row.findViewById(R.id.ivLandMark).getVisibility());
        assertEquals(R.drawable.ic_bookmark, icon(row, R.id.ivBookmark));

        ((EditText) home.findViewById(R.id.edtSearch)).setText("Rashid");
        // A count of one uses the singular "judgement" while the total stays 12.
        waitForText(home, R.id.tvJudgementCount, "Showing 1 judgement out of 12");
        row = row(home, R.id.rvJudgementList, "Rashid Ahmed VS The State");
        assertEquals(1, rows(home, R.id.rvJudgementList));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivLandMark).getVisibility());
        assertEquals(R.drawable.ic_bookmarked, icon(row, R.id.ivBookmark));
        // The title is a Spanned, and exactly one TextAppearanceSpan must cover the typed text
        // "Rashid".
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.tvTitle)).getText();
        TextAppearanceSpan[] marks = title.getSpans(0, title.length(), TextAppearanceSpan.class);
        assertEquals(1, marks.length);
        assertEquals("Rashid", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());

        // The request count is taken before the second visit; if it is unchanged afterwards, the
        // list came from the cache. The cached screen also shows the unfiltered 10 rows, so the
        // search filter is not carried over.
        long requests = requestsSent();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("cached: no request", requests, requestsSent());
        assertEquals(10, rows(again, R.id.rvJudgementList));
        row(again, R.id.rvJudgementList, "Tariq Mahmood VS The State");
        assertEquals("Showing 10 judgements out of 12", text(again, R.id.tvJudgementCount));
    }

    @Test
    public void tilesOpenTheirScreensAndSearchIconOpensWordSearchWithTheText() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] tiles = {R.id.llLandmarkJudgement, R.id.llJudges, R.id.llAdvanceSearch, R.id.llBrowse, R.id.llMyLibrary, R.id.ivChat};
        Class<?>[] screens = {LandMarkJudgementActivity.class, JudgesActivity.class, AdvanceSearchActivity.class,
                BrowseActivity.class, BookmarkCategoryActivity.class, ChatbotActivity.class};
        // Parallel arrays: tile i must start screens[i]. All six clicks go to the same screen,
        // which ends up finishing.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            started(home, screens[i]);
        }
        assertTrue(home.isFinishing());

        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.edtSearch)).setText("land lease");
        other.findViewById(R.id.ivSearch).performClick();
        Intent intent = started(other, AdvanceSearchActivity.class);
        assertTrue(other.isFinishing());

        AdvanceSearchActivity search = open(AdvanceSearchActivity.class, intent);
        // The typed text reaches the search screen's field after it opens, so the test waits for
        // it.
        waitFor(() -> "land lease".equals(text(search, R.id.edtSearch)));
        // The search type picked for text passed from home is Word.
        assertEquals("Word", ((android.widget.Spinner) search.findViewById(R.id.spSelectSearchType)).getSelectedItem());
        search.findViewById(R.id.tvSearch1).performClick();
        SearchJudgementActivity results = open(SearchJudgementActivity.class, started(search, SearchJudgementActivity.class));
        row(results, R.id.rvJudgementsList, "Imran Khalid VS City Development Authority");
        waitForText(results, R.id.tvJudgementCount, "Showing 2 judgements out of 2");
        assertEquals("land lease", text(results, R.id.edtSearch));
    }

    @Test
    public void newerStoreVersionPromptsOnceADay() {
        // Store version 1.1 makes the app see a newer version, and a saved date of 0 makes the
        // prompt due now.
        backend.setStoreVersion("1.1");
        AppInfoStore.getInstance().setDateTime(0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitConfirm();
        assertEquals("There is newer version of this application available, click Ok to upgrade now.", alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Opens the store page for this package through a market URL.
        assertEquals("market://details?id=com.fenmetro.spotlaw", store.getDataString());
        assertTrue(home.isFinishing());

        // Reset to 0 so that the next home screen prompts again.
        AppInfoStore.getInstance().setDateTime(0);
        Robolectric.buildActivity(HomeActivity.class).setup();
        awaitConfirm();
        long before = System.currentTimeMillis();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        long postponed = AppInfoStore.getInstance().getDateTime() - before;
        // No moves the next prompt one day ahead: 86,400,000 ms is 24 hours, and the upper bound
        // leaves 10 s of slack for the time between the two readings.
        assertTrue(postponed >= 86_400_000L && postponed < 86_410_000L);
    }

    private static void awaitConfirm() {
        // The version check answers later, so the test waits until the latest dialog is a showing
        // ConfirmDialog2.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2 && ShadowDialog.getLatestDialog().isShowing());
    }
}
