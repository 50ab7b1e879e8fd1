/*
 * Follows the library flow. The category list shows each bookmark category with its judgement
 * count. Tapping a row starts BookmarkJudgementActivity with a URL built from
 * libraryJudgementsUrl, the user id and the category. That screen lists the bookmarked judgements,
 * titles itself after the category and filters the list by its search box. setUp starts the
 * backend stub and signs the reader in before any screen opens.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetro.spotlaw.activity.BookmarkCategoryActivity;
import com.fenmetro.spotlaw.activity.BookmarkJudgementActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkCategoryActivityTest {

    @Before
    public void setUp() throws Exception {
        startApp();
        signInReader();
    }

    @Test
    public void categoriesWithCountsOpenTheirJudgementsWithFilter() {
        BookmarkCategoryActivity screen = Robolectric.buildActivity(BookmarkCategoryActivity.class).setup().get();
        View criminal = row(screen.findViewById(R.id.rvCategoryList), 0);
        assertEquals("Criminal", text(criminal, R.id.tvName));
        assertEquals("2 judgement(s)", text(criminal, R.id.tvJudgementCount));
        criminal.findViewById(R.id.llRow).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookmarkJudgementActivity.class.getName(), opened.getComponent().getClassName());
        // The URL is the base, then the user id 1, then the category name: libraryJudgementsUrl +
        // "1/Criminal".
        assertEquals(ApiUrls.libraryJudgementsUrl + "1/Criminal", opened.getStringExtra("url"));

        // The started intent is reused to build the next screen, so it receives the same url
        // extra.
        BookmarkJudgementActivity judgements = Robolectric.buildActivity(BookmarkJudgementActivity.class, opened).setup().get();
        RecyclerView list = judgements.findViewById(R.id.rvJudgementsList);
        assertEquals("Rashid Ahmed VS The State", text(row(list, 0), R.id.tvTitle));
        assertEquals("Muhammad Aslam VS The State", text(row(list, 1), R.id.tvTitle));
        assertEquals(R.drawable.ic_bookmarked, icon(row(list, 1), R.id.ivBookmark));
        assertEquals("Judgements by bookmark of Criminal category", text(judgements, R.id.toolbar_title));
        assertEquals("Found 2 judgements", text(judgements, R.id.tvJudgementCount));

        EditText search = judgements.findViewById(R.id.edtSearch);
        search.setText("aslam");
        // Filtering is not immediate, so the test polls until the count reads one; a count of one
        // uses the singular "judgement".
        waitFor(() -> text(judgements, R.id.tvJudgementCount).equals("Found 1 judgement"));
        assertEquals("Muhammad Aslam VS The State", text(row(list, 0), R.id.tvTitle));
        // Clearing the search brings both bookmarked judgements back.
        search.setText("");
        waitFor(() -> text(judgements, R.id.tvJudgementCount).equals("Found 2 judgements"));
    }
}
