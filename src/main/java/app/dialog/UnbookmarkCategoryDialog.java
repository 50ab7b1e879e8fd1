/*
 * Drives removing a judgement from one of its bookmark categories. The Remove button goes through
 * confirmRemove, which either picks the only category or switches to the pick list, whose taps
 * arrive in onAppellantSelected; both paths open a ConfirmDialog, and a "yes" in onConfirmResult
 * leads to sendUnbookmark. That method sends a GET through JudgementFetcher with this dialog as
 * ResponseListener, and onSuccess or onFailure shows the outcome and hides the progress dialog; a
 * removal success also tells the BookmarkActionListener and dismisses. selectedCategory is the
 * state shared along this path: it is set before sendUnbookmark and read again when the result
 * comes back.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.BookmarkActionListener;
import app.callback.ConfirmListener;
import app.callback.ResponseListener;
import app.judgement.request.JudgementFetcher;
import app.model.Appellant;
import app.ui.list.AppellantNameAdapter;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import okhttp3.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom dialog for a bookmarked judgement: remove it, open bookmarking, or cancel. With several
 * categories it shows a pick list first.
 */
public class UnbookmarkCategoryDialog extends Dialog implements View.OnClickListener, ConfirmListener, ResponseListener, AppellantNameAdapter.OnAppellantNameClickListener {

    /**
     * Created by the first showProgress call and kept for reuse; it is null until then, which
     * hideProgress checks.
     */
    private ProgressDialog2 progressDialog;
    private Activity activity;
    private TextView headerText;
    private Button bookmarkButton, cancelButton, resetButton, removeButton;
    private RecyclerView categoryList;
    private String judgementId;
    private List<Appellant> categories;
    private BookmarkActionListener bookmarkListener;
    /**
     * Set by confirmRemove or onAppellantSelected and read both when building the URL and again in
     * onSuccess, so a new selection made before the reply arrives changes which id is reported.
     */
    private Appellant selectedCategory;

    /**
     * categories feeds both the pick list and confirmRemove. It must hold at least one item, or
     * get(0) throws on remove.
     */
    public UnbookmarkCategoryDialog(Activity activity, String judgementId, BookmarkActionListener bookmarkListener, List<Appellant> categories) {
        // Views are looked up only in onCreate, so the panel and click methods depend on the
        // dialog having been shown first.
        super(activity);
        this.activity = activity;
        this.judgementId = judgementId;
        this.bookmarkListener = bookmarkListener;
        this.categories = categories;
    }

    /**
     * Opens the bookmark dialog with the same judgement and listener, then closes this one.
     */
    private void showBookmarkDialog() {

        // The new dialog is shown first and this one is then dismissed; nothing here waits for the
        // new dialog's result.
        BookmarkCategoryDialog dialog = new BookmarkCategoryDialog(activity, judgementId, bookmarkListener);

        dialog.show();

        dismiss();
    }

    private void hideProgress() {
        // Posted through runOnUiThread so it works whichever thread the response callbacks use; it
        // runs at once when already on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismissProgress();
            }
        });
    }

    /**
     * Returns to the three action buttons and hides the list and its reset button;
     * showCategoryPanel sets each of these five views the opposite way.
     */
    private void showBookmarkPanel() {
        removeButton.setVisibility(View.VISIBLE);
        bookmarkButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);
        headerText.setText(activity.getResources().getString(R.string.bookmark));
    }

    /**
     * selectedCategory must be set first. The URL ends in userId/category/judgementId. The
     * action goes along with this listener so onSuccess can tell the two removal paths apart.
     */
    private void sendUnbookmark(String action) {

        showProgress();

        Request.Builder builder = new Request.Builder();

        // Example: userId "u7", category id "Tax cases" and judgementId "j42" give
        // removeBookmarkUrl + "u7/Tax%20cases/j42"; only the category id goes through Uri.encode.
        builder.url(ApiUrls.removeBookmarkUrl + AppInfoStore.getInstance().getUserId() + "/" + Uri.encode(selectedCategory.getId()) + "/" + judgementId);

        builder.get();

        Request request = builder.build();

        JudgementFetcher fetcher = new JudgementFetcher();

        fetcher.execute(request, this, action);
    }

    private void showCategoryPanel() {
        removeButton.setVisibility(View.GONE);
        bookmarkButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.VISIBLE);
        categoryList.setVisibility(View.VISIBLE);
        headerText.setText(activity.getResources().getString(R.string.selectCategory));
    }

    private void showMessage(final String title, final String message) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Built inside the posted Runnable because showMessage is called from the response
                // callbacks; each call creates a separate MessageDialog.
                MessageDialog dialog = new MessageDialog(activity, title, message);

                dialog.show();
            }
        });
    }

    /**
     * One progress dialog is reused across requests. It is not cancelable, so only hideProgress
     * hides it.
     */
    private void showProgress() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(activity);
        } else {
            progressDialog.resumeSpin();
        }

        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    /**
     * With one category there is nothing to pick, so it is selected and confirmed at once.
     */
    private void confirmRemove() {

        // Example: categories "A" and "B" switch to the pick list with nothing selected yet, while
        // a list holding only "A" selects it and asks for confirmation with action
        // "removeBookmarkJudgement".
        if (categories.size() > 1) {
            showCategoryPanel();
        } else {

            selectedCategory = categories.get(0);

            new ConfirmDialog(activity, "Alert!", "Are you sure you want to remove bookmark this judgement.", "removeBookmarkJudgement", false, this).show();
        }
    }


    @Override
    public void onAppellantSelected(Appellant category) {
        // The tapped category replaces any earlier choice, and the different action makes
        // onSuccess report "removeSelectedBookmarkJudgement" rather than "removeBookmark".
        selectedCategory = category;
        new ConfirmDialog(activity, "Alert!", "Are you sure you want to remove bookmark this judgement.", "removeSelectedBookmarkJudgement", false, this).show();
    }

    @Override
    public void onFailure(String message, String action) {
        // The failure message is queued before the progress dialog is hidden; both go through
        // runOnUiThread.
        showMessage("Failure!", message);
        hideProgress();
    }

    @Override
    public void onConfirmResult(String option, String action) {


        // Only "yes" together with one of the two removal actions sends a request; "no" or any
        // other action leaves this dialog as it is.
        if (option.equals("yes")) {
            if (action.equals("removeBookmarkJudgement") || action.equals("removeSelectedBookmarkJudgement")) {
                sendUnbookmark(action);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // btnCancel1 is the reset button shown with the pick list; it returns to the action panel
        // without clearing selectedCategory, and ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.btnRemove:
                confirmRemove();
                break;
            case R.id.btnBookmark:
                showBookmarkDialog();
                break;
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnCancel1:
                showBookmarkPanel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_unbookmark_category);

        Window window = getWindow();
        if (window != null) {
            // Pinned to the bottom at full width and content height, over a transparent
            // background.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        headerText = (TextView) findViewById(R.id.tvHeader);

        removeButton = (Button) findViewById(R.id.btnRemove);
        bookmarkButton = (Button) findViewById(R.id.btnBookmark);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        categoryList = (RecyclerView) findViewById(R.id.rvCategory);

        resetButton = (Button) findViewById(R.id.btnCancel1);

        removeButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        categoryList.setLayoutManager(new LinearLayoutManager(activity));
        categoryList.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the same categories list and this dialog as its click listener, so a
        // tapped row arrives in onAppellantSelected.
        AppellantNameAdapter adapter = new AppellantNameAdapter(categories, activity, this);
        categoryList.setAdapter(adapter);

        // Back press and outside taps do not close it; the dialog closes through Cancel, Bookmark,
        // or the dismiss after a removal success.
        setCancelable(false);

        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSuccess(String response, final String action) {

        // Checked before parsing because an HTML error page is not JSON; either marker shows the
        // 404 title and message instead.
        if (response.contains("404 Not Found") || response.contains("<html>")) {


            showMessage(activity.getResources().getString(R.string.title404), activity.getResources().getString(R.string.error_message404));


        } else {


            try {
                JSONObject parent = new JSONObject(response);
                // A missing or non-boolean status throws JSONException, which is handled by the
                // catch below like any other parse error.
                boolean status = parent.getBoolean("status");
                if (!status) {

                    showMessage("Failure", parent.getString("message"));
                } else {
                    // Only the two removal actions call the listener and dismiss; the "bookmark"
                    // branch shows a message and leaves the dialog open.
                    if (action.equals("bookmark")) {


                        showMessage("Successfully", "Judgement has been bookmarked successfully");
                    } else {
                        if (action.equals("removeBookmarkJudgement")) {

                            showMessage("Successfully", "Judgement has been remove from bookmark list.");

                            // Notifying and dismissing must run on the UI thread.
                            // selectedCategory still holds the removed item here.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bookmarkListener.onBookmarkAction("removeBookmark", selectedCategory.getId());
                                    dismiss();
                                }
                            });
                        } else if (action.equals("removeSelectedBookmarkJudgement")) {

                            showMessage("Successfully", "Judgement has been remove from bookmark list.");

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bookmarkListener.onBookmarkAction("removeSelectedBookmarkJudgement", selectedCategory.getId());
                                    dismiss();
                                }
                            });
                        }

                    }

                }
            } catch (JSONException e) {


                // If e.getMessage() is null, the empty-string prefix turns it into the text "null"
                // rather than failing.
                showMessage("Exception", "" + e.getMessage());
            }
        }
        // Reached after each branch above, including parse failures, so every handled response
        // also hides the progress dialog.
        hideProgress();
    }
}
