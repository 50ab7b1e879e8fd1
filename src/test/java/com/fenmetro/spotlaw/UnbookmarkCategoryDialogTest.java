/*
 * Robolectric tests for the dialog that removes a judgement's bookmark, opened from the judgement
 * detail screen or from a row of one category's bookmark list. Every test begins signed in as the
 * reader. Each then clicks a bookmark control to get the UnbookmarkCategoryDialog, presses Remove,
 * answers the CONFIRM prompt with its yes view and waits for the REMOVED alert. After that it
 * checks the dialog is closed, the bookmark icon and the library's category counts. When the
 * judgement is in one category, Remove goes straight to the confirmation. When it is in several, a
 * "Select category" list comes first, and Cancel closes that list.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BookmarkCategoryDialog;
import app.dialog.UnbookmarkCategoryDialog;

import com.fenmetro.spotlaw.activity.BookmarkJudgementActivity;
import com.fenmetro.spotlaw.activity.JudgementDetailActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnbookmarkCategoryDialogTest {

    /**
     * Both texts are handed to answer and waitForAlert to match the app's prompt and alert, so
     * they must stay word for word the same as the app's strings.
     */
    private static final String CONFIRM = "Are you sure you want to remove bookmark this judgement.";
    private static final String REMOVED = "Judgement has been remove from bookmark list.";

    @Before
    public void setUp() throws Exception {
        startApp();
        signInReader();
    }

    /** BookmarkJudgementActivity as My library opens it for that category. */
    private static BookmarkJudgementActivity category(String name) {
        // For "Criminal" the extras are url libraryJudgementsUrl + "1/Criminal", searchBy
        // "bookmark of Criminal category" and categoryName "Criminal".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkJudgementActivity.class)
                .putExtra("url", ApiUrls.libraryJudgementsUrl + "1/" + name)
                .putExtra("searchBy", "bookmark of " + name + " category").putExtra("categoryName", name);
        BookmarkJudgementActivity screen = open(BookmarkJudgementActivity.class, intent);
        row(screen.findViewById(R.id.rvJudgementsList), 0);
        return screen;
    }

    /**
     * Serves both the detail screen's llBookmark and a list row's ivBookmark, returning the
     * UnbookmarkCategoryDialog the click brings up.
     */
    private static UnbookmarkCategoryDialog openFrom(View bookmarkIcon) {
        bookmarkIcon.performClick();
        return dialog(UnbookmarkCategoryDialog.class);
    }

    /**
     * Reads only the first two rows, so a third category in the list would not fail the assertions
     * that use it.
     */
    private static List<String> pickList(UnbookmarkCategoryDialog unbookmark) {
        RecyclerView categories = unbookmark.findViewById(R.id.rvCategory);
        return List.of(text(row(categories, 0), R.id.tvName), text(row(categories, 1), R.id.tvName));
    }

    @Test
    public void singleCategoryRemovedAfterConfirming() {
        JudgementDetailActivity detail = openJudgement("1");
        assertEquals(R.drawable.ic_bookmarked, icon(detail, R.id.ivBookmark));
        UnbookmarkCategoryDialog unbookmark = openFrom(detail.findViewById(R.id.llBookmark));
        // The header is looked up through the dialog's root view; "Bookmark" is the title before
        // Remove is pressed.
        assertEquals("Bookmark", text(unbookmark.findViewById(R.id.btnRemove).getRootView(), R.id.tvHeader));

        unbookmark.findViewById(R.id.btnRemove).performClick();
        answer(CONFIRM, R.id.tvYes);
        waitForAlert(REMOVED);
        assertFalse(unbookmark.isShowing());
        // With its only category gone the icon drops to ic_bookmark, and Criminal's count falls
        // from two to one.
        assertEquals(R.drawable.ic_bookmark, icon(detail, R.id.ivBookmark));
        assertEquals(List.of("Criminal 1 judgement"), library());

        // Once nothing is bookmarked, the same control opens BookmarkCategoryDialog instead of the
        // unbookmark dialog.
        detail.findViewById(R.id.llBookmark).performClick();
        assertTrue(dialog(BookmarkCategoryDialog.class).isShowing());
    }

    @Test
    public void severalCategoriesFromListRowPickOneToRemove() throws Exception {
        // Bookmarks judgement 1 under Tax before the screen opens, so the row's judgement sits in
        // both Criminal and Tax, as the pick list later expects; close() releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(ApiUrls.addBookmarkUrl + "1/Tax/1").build()).execute().close();
        RecyclerView rows = category("Criminal").findViewById(R.id.rvJudgementsList);
        assertEquals("Muhammad Aslam VS The State", text(row(rows, 1), R.id.tvTitle));
        UnbookmarkCategoryDialog unbookmark = openFrom(row(rows, 1).findViewById(R.id.ivBookmark));

        unbookmark.findViewById(R.id.btnRemove).performClick();
        // With two categories, Remove hides itself and shows the category list; Cancel must bring
        // Remove back without removing anything.
        assertEquals(View.GONE, unbookmark.findViewById(R.id.btnRemove).getVisibility());
        assertEquals("Select category", text(unbookmark.findViewById(R.id.rvCategory).getRootView(), R.id.tvHeader));
        assertEquals(List.of("Criminal", "Tax"), pickList(unbookmark));
        unbookmark.findViewById(R.id.btnCancel1).performClick();
        assertEquals(View.VISIBLE, unbookmark.findViewById(R.id.btnRemove).getVisibility());

        unbookmark.findViewById(R.id.btnRemove).performClick();
        // Picking row 1 (Tax) removes only that bookmark, so the icon stays ic_bookmarked and
        // Criminal still counts two.
        row(unbookmark.findViewById(R.id.rvCategory), 1).findViewById(R.id.llRow).performClick();
        answer(CONFIRM, R.id.tvYes);
        waitForAlert(REMOVED);
        assertFalse(unbookmark.isShowing());
        assertEquals(R.drawable.ic_bookmarked, icon(row(rows, 1), R.id.ivBookmark));
        assertEquals(List.of("Criminal 2 judgement(s)"), library());

        // Only Criminal is left, so Remove goes straight to the confirmation.
        openFrom(row(rows, 1).findViewById(R.id.ivBookmark)).findViewById(R.id.btnRemove).performClick();
        answer(CONFIRM, R.id.tvYes);
        waitForAlert(REMOVED);
        // Polled rather than asserted at once, because the row's icon is only expected to change
        // after the alert has appeared.
        waitFor(() -> icon(row(rows, 1), R.id.ivBookmark) == R.drawable.ic_bookmark);
        assertEquals(List.of("Criminal 1 judgement"), library());
    }

    @Test
    public void bookmarkButtonOpensTheBookmarkDialogAndTheListFollows() {
        JudgementDetailActivity detail = openJudgement("1");
        UnbookmarkCategoryDialog unbookmark = openFrom(detail.findViewById(R.id.llBookmark));
        // The dialog's own Bookmark button must close it and open the bookmark dialog, where a new
        // category name is typed.
        unbookmark.findViewById(R.id.btnBookmark).performClick();
        assertFalse(unbookmark.isShowing());
        BookmarkCategoryDialog bookmark = openedBookmarkDialog();
        ((EditText) bookmark.findViewById(R.id.edtCategory)).setText("Tax");
        bookmark.findViewById(R.id.btnBookmark).performClick();
        // Waits for the bookmark dialog to close before checking the icon and counts, which follow
        // the save.
        waitFor(() -> !bookmark.isShowing());
        assertEquals(R.drawable.ic_bookmarked, icon(detail, R.id.ivBookmark));
        assertEquals(List.of("Criminal 2 judgement(s)", "Tax 1 judgement"), library());

        unbookmark = openFrom(detail.findViewById(R.id.llBookmark));
        unbookmark.findViewById(R.id.btnRemove).performClick();
        assertEquals(List.of("Criminal", "Tax"), pickList(unbookmark));
        // Row 0 is Criminal here, so only that bookmark goes: the icon stays bookmarked through
        // Tax, and Criminal drops from two to one.
        row(unbookmark.findViewById(R.id.rvCategory), 0).findViewById(R.id.llRow).performClick();
        answer(CONFIRM, R.id.tvYes);
        waitForAlert(REMOVED);
        assertEquals(R.drawable.ic_bookmarked, icon(detail, R.id.ivBookmark));
        assertEquals(List.of("Criminal 1 judgement", "Tax 1 judgement"), library());
    }
}
