/*
 * Drives the bookmark category dialog from the judgement detail screen and from a search result
 * row: picking an existing category, typing a new one, and deleting a category only after
 * confirming. Each path checks the alert shown when Bookmark is tapped with no category, the
 * bookmark icon change, and the library contents that result. setUp starts the stub and signs the
 * reader in first.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BookmarkCategoryDialog;
import app.dialog.UnbookmarkCategoryDialog;

import com.fenmetro.spotlaw.activity.JudgementDetailActivity;
import com.fenmetro.spotlaw.activity.SearchJudgementActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarkCategoryDialogTest {

    /**
     * Wording used when the user already has categories to pick from; a user with none gets the
     * shorter "enter category" wording.
     */
    private static final String PICK_OR_TYPE =
            "Please select category or enter category for bookmark judgement and then click bookmark.";
    /**
     * Confirmation shown before the Criminal category and its bookmarks are deleted.
     */
    private static final String DELETE =
            "Are you sure to delete Criminal category. All bookmarked judgement will be deleted of Criminal category.";

    @Before
    public void setUp() throws Exception {
        startApp();
        signInReader();
    }

    /** Waits for an alert with that message among the dialogs shown (a progress overlay may follow it). */
    private static void alertShown(String message) {
        // Dialogs without a tvMessage view give null, hence the null check before reading the
        // text.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.tvMessage))
                .anyMatch(m -> m != null && m.getText().toString().equals(message)));
    }

    @Test
    public void fromDetailPickAnExistingCategory() {
        JudgementDetailActivity detail = openJudgement("2");
        detail.findViewById(R.id.llBookmark).performClick();
        BookmarkCategoryDialog bookmark = openedBookmarkDialog();
        View criminal = row(bookmark.findViewById(R.id.rvCategory), 0);
        assertEquals("Criminal", text(criminal, R.id.tvName));
        assertEquals("2 judgement(s)", text(criminal, R.id.tvJudgementCount));
        // The selection hint is visible because the reader has at least one category.
        assertEquals(View.VISIBLE, bookmark.findViewById(R.id.tvSelect).getVisibility());

        bookmark.findViewById(R.id.btnBookmark).performClick();
        answer(PICK_OR_TYPE, R.id.tvOk);

        // Tapping a category row copies its name into the category field.
        criminal.findViewById(R.id.llRow).performClick();
        assertEquals("Criminal", ((EditText) bookmark.findViewById(R.id.edtCategory)).getText().toString());
        bookmark.findViewById(R.id.btnBookmark).performClick();
        waitFor(() -> !bookmark.isShowing());
        assertEquals(R.drawable.ic_bookmarked, icon(detail, R.id.ivBookmark));
        // Criminal goes from 2 to 3 judgements after this bookmark.
        assertEquals(List.of("Criminal 3 judgement(s)"), library());
    }

    @Test
    public void fromListRowTypeANewCategory() {
        // Switches to user 2, who has no categories yet, so the selection hint is hidden; the
        // search URL carries the same idUser.
        AppInfoStore.getInstance().setUserId("2");
        SearchJudgementActivity list = results(ApiUrls.searchByCitationUrl + "2013 SCMR 1221&idUser=2");
        RecyclerView rows = list.findViewById(R.id.rvJudgementsList);
        row(rows, 0).findViewById(R.id.ivBookmark).performClick();
        BookmarkCategoryDialog bookmark = openedBookmarkDialog();
        assertEquals(View.GONE, bookmark.findViewById(R.id.tvSelect).getVisibility());

        bookmark.findViewById(R.id.btnBookmark).performClick();
        answer("Please enter category for bookmark judgement and then click bookmark.", R.id.tvOk);

        ((EditText) bookmark.findViewById(R.id.edtCategory)).setText(" Reading ");
        // The name was typed with spaces around it, yet the library lists "Reading", so the name
        // is trimmed before saving.
        bookmark.findViewById(R.id.btnBookmark).performClick();
        waitFor(() -> !bookmark.isShowing());
        waitFor(() -> icon(row(rows, 0), R.id.ivBookmark) == R.drawable.ic_bookmarked);
        assertEquals(List.of("Reading 1 judgement"), library());
    }

    @Test
    public void deleteACategoryOnlyAfterConfirming_theListRowFollows() {
        // This judgement is already bookmarked, so its icon opens the unbookmark dialog, whose
        // button leads on to the category dialog.
        SearchJudgementActivity list = results(ApiUrls.searchByCitationUrl + "2012 SCMR 410&idUser=1");
        RecyclerView rows = list.findViewById(R.id.rvJudgementsList);
        row(rows, 0).findViewById(R.id.ivBookmark).performClick();
        dialog(UnbookmarkCategoryDialog.class).findViewById(R.id.btnBookmark).performClick();
        RecyclerView categories = openedBookmarkDialog().findViewById(R.id.rvCategory);

        row(categories, 0).findViewById(R.id.ivDelete).performClick();
        // Answering No leaves the single category in place.
        answer(DELETE, R.id.tvNo);
        assertEquals(1, categories.getAdapter().getItemCount());

        row(categories, 0).findViewById(R.id.ivDelete).performClick();
        answer(DELETE, R.id.tvYes);
        alertShown("Category has been successfully removed.");
        // Deleting Criminal also removes its bookmarks, so the row icon reverts and the library
        // becomes empty.
        assertEquals(0, categories.getAdapter().getItemCount());
        waitFor(() -> icon(row(rows, 0), R.id.ivBookmark) == R.drawable.ic_bookmark);
        assertEquals(List.of("You have no bookmark judgements."), library());
    }
}
