/*
 * Static helpers shared by the Robolectric tests: startApp and signInReader set up each test, and
 * the rest drive screens and read them. The paused main looper is driven through waitFor, which
 * lets network answers arrive and runs them until a condition holds. Most readers wait instead of
 * reading at once, because lists and texts fill only after the backend answers.
 */
package com.fenmetro.spotlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BookmarkCategoryDialog;
import app.dialog.ProgressDialog2;
import app.model.JudgementDetail;
import backend.BackendStub;

import com.fenmetro.spotlaw.activity.BookmarkCategoryActivity;
import com.fenmetro.spotlaw.activity.JudgementDetailActivity;
import com.fenmetro.spotlaw.activity.SearchJudgementActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * The steps the tests share: the app started against the backend stand-in, screens opened and
 * followed, rows and texts read, alerts read and answered, judgements and My library opened.
 */
public final class AppTestSupport {

    /**
     * The field is static, so one backend stub serves all tests in the JVM and is only reset, not
     * restarted, between them.
     */
    private static BackendStub backend;

    /**
     * What every test starts from: the backend stand-in (one per JVM, its data reset), the settings
     * pointing the app at it, no saved login and no cached lists.
     */
    public static BackendStub startApp() throws IOException {
        if (backend == null) {
            backend = BackendStub.start();
            // Both properties are set only on the first start, because the stub's root does not
            // change afterwards.
            System.setProperty("judgements.server", backend.root());
            System.setProperty("judgements.store", backend.root());
        }
        backend.reset();
        AppInfoStore.getInstance().init(RuntimeEnvironment.getApplication());
        AppInfoStore.getInstance().clear();
        // These ApiUrls lists are static and would otherwise carry one test's cached data into the
        // next.
        ApiUrls.userJudgements.clear();
        ApiUrls.landmarkJudgements.clear();
        ApiUrls.judges.clear();
        ApiUrls.statutes.clear();
        ApiUrls.subjects.clear();
        ApiUrls.lastSyncTime = System.currentTimeMillis();
        // The store was checked today, so no update prompt unless a test asks for one.
        AppInfoStore.getInstance().setDateTime(System.currentTimeMillis());
        return backend;
    }

    /** The saved login of the seed's reader@example.com (id 1), as a sign-in leaves it. */
    public static void signInReader() {
        AppInfoStore store = AppInfoStore.getInstance();
        store.setUserId("1");
        store.setLoginType("Email");
        store.setEmailId("reader@example.com");
        store.setPassword("secret123");
    }

    /** Runs the main looper, letting network answers in, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds returns without running the
        // looper.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // poll waits up to 100 ms for a message from another thread, such as a network answer,
            // and idle then runs what is queued.
            looper.poll(100);
            looper.idle();
        }
        // The condition is checked once more after the deadline, so one met on the last pass still
        // passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, checked to be that class. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A null intent compares as null, so when no screen started the assertion fails instead of
        // throwing.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        // Looks through the decor view, the root of the activity's whole window.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The drawable resource an ImageView shows. */
    public static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static int icon(Activity activity, int id) {
        return icon(activity.getWindow().getDecorView(), id);
    }

    /** Waits until the view's text is the expected one. */
    public static void waitForText(Activity activity, int id, String expected) {
        waitFor(() -> text(activity, id).equals(expected));
    }

    /** The laid-out row of the list holding the text, once the answer and the layout are in. */
    public static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // A one-element array lets the lambda hand out the found row.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Children without an adapter position, such as rows being removed, are skipped.
                // contains matches part of a row's text, so State finds The State.
                if (list.getChildAdapterPosition(child) != RecyclerView.NO_POSITION && texts(child).contains(text)) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The row at that position, once it is laid out. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The row is looked up again after the wait, since the lambda keeps nothing.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(Activity activity, int listId) {
        // Counts the adapter's items, not the rows laid out on screen, and does not wait for the
        // answer.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Collects the texts of every TextView under the view depth first, one per line, for the
     * substring match in row.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** How many progress dialogs were shown so far: each request a list screen sends shows one. */
    public static long requestsSent() {
        // Counts every ProgressDialog2 shown, including ones already dismissed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog2).count();
    }

    /** The latest shown dialog of that class. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end, so the latest matching dialog wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The title of the alert shown last (MessageDialog, ConfirmDialog and the like). */
    public static String alertTitle() {
        return latestDialogText(R.id.tvTitle);
    }

    /** The message of the alert shown last. */
    public static String alertText() {
        return latestDialogText(R.id.tvMessage);
    }

    /** Title and message of the alert shown last. */
    public static String alert() {
        // With no dialog shown both parts are empty, giving ": ".
        return alertTitle() + ": " + alertText();
    }

    private static String latestDialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : dialog.findViewById(id);
        // An empty string is returned for no dialog or no such view, so a wait on contains or
        // startsWith simply keeps waiting.
        return view == null ? "" : view.getText().toString();
    }

    public static void waitForAlert(String text) {
        waitFor(() -> alertText().contains(text));
    }

    /** Waits for the alert with that message to show, then taps its button (tvOk, tvYes, tvNo, tvContinue...). */
    public static void answer(String message, int button) {
        // Requiring isShowing as well keeps an older, dismissed alert with the same message from
        // being tapped.
        waitFor(() -> alertText().contains(message) && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idling runs the click's effects before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** JudgementDetailActivity opened with that intent, once its detail has arrived. */
    public static JudgementDetailActivity openJudgement(Intent intent) {
        JudgementDetailActivity detail = open(JudgementDetailActivity.class, intent);
        // A non-empty summary marks that the detail answer has arrived and been shown.
        waitFor(() -> text(detail, R.id.tvSummary).length() > 0);
        return detail;
    }

    /** The judgement opened as a follow-up row opens it: only id, appellant and respondent known. */
    public static JudgementDetailActivity openJudgement(String id) {
        JudgementDetail judgement = new JudgementDetail();
        judgement.setId(id);
        judgement.setAppellant("A");
        judgement.setRespondent("B");
        return openJudgement(new Intent(RuntimeEnvironment.getApplication(), JudgementDetailActivity.class)
                .putExtra("judgementInfo", judgement));
    }

    /** The results screen for that search url, once its first row is shown. */
    public static SearchJudgementActivity results(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchJudgementActivity.class)
                .putExtra("url", url).putExtra("searchBy", "Citation");
        SearchJudgementActivity list = open(SearchJudgementActivity.class, intent);
        // Waits for row 0, so an empty result times out.
        row(list.findViewById(R.id.rvJudgementsList), 0);
        return list;
    }

    /** What My library shows: "name count" per category, or its alert when there are none. */
    public static List<String> library() {
        BookmarkCategoryActivity screen = Robolectric.buildActivity(BookmarkCategoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvCategoryList);
        // Either a category row or the empty-library alert ends the wait.
        waitFor(() -> list.getChildCount() > 0 || alertText().startsWith("You have no"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View category = row(list, i);
            // Each entry is the name and the count joined by a space, as the tests compare them.
            shown.add(text(category, R.id.tvName) + " " + text(category, R.id.tvJudgementCount));
        }
        // With no rows, the list holds only the alert text instead.
        if (shown.isEmpty()) shown.add(alertText());
        return shown;
    }

    /** The bookmark dialog shown last, once its categories have arrived. */
    public static BookmarkCategoryDialog openedBookmarkDialog() {
        BookmarkCategoryDialog bookmark = dialog(BookmarkCategoryDialog.class);
        // Waits until the latest progress dialog is gone, which is taken as the categories having
        // arrived.
        waitFor(() -> !dialog(ProgressDialog2.class).isShowing());
        return bookmark;
    }
}
