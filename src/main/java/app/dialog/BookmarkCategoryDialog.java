/*
 * Lets the user bookmark a judgement under a category they type or pick, and delete whole
 * categories, all through GET requests sent with JudgementFetcher. On create it builds the views
 * and asks the server for the user's categories, which come back through onSuccess, the JSON
 * parser and onResponse to fill the list. Bookmark, delete and list requests each carry a tag, and
 * onSuccess switches on that tag once the server replies. Network callbacks arrive off the UI
 * thread, so every view change and dialog they cause is posted back through the activity. A shared
 * progress dialog is shown before each request and hidden at the end of every callback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ApiCallback;
import app.callback.BookmarkActionListener;
import app.callback.ConfirmListener;
import app.callback.ResponseListener;
import app.judgement.request.JudgementFetcher;
import app.model.Appellant;
import app.ui.list.CategoryAdapter;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.ConnectivityUtils;
import com.fenmetro.spotlaw.utility.JsonResponseParser;
import com.fenmetro.spotlaw.utility.KeyboardHider;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkCategoryDialog extends Dialog implements ResponseListener, ConfirmListener, CategoryAdapter.OnCategoryActionListener, ApiCallback {

    private Activity activity;
    private BookmarkActionListener categoryListener;
    /**
     * Created on the first showProgress call and reused for every later request, so only one
     * spinner exists for this dialog.
     */
    private ProgressDialog2 progressDialog;

    /**
     * Used as the last path segment of the add-bookmark URL.
     */
    private String judgementId;
    private EditText categoryInput;
    private TextView orLabel, selectLabel;

    /**
     * The list the adapter is built with; onResponse later points this field at the list the
     * server returned.
     */
    private List<Appellant> categories;
    private CategoryAdapter categoryAdapter;
    /**
     * Set when a delete is offered, then read by removeCategory and by the removed-category
     * handler to find the row to drop.
     */
    private Appellant selectedCategory;

    public BookmarkCategoryDialog(Activity activity, String judgementId, BookmarkActionListener listener) {
        // Uses the full-screen style; no view exists until onCreate runs initViews.
        super(activity, R.style.FullScreenThemeDialog);
        this.activity = activity;
        this.judgementId = judgementId;
        this.categoryListener = listener;
    }

    /**
     * Must run after setContentView, since every findViewById here looks in the dialog's layout.
     */
    private void initViews() {
        RecyclerView categoryList = findViewById(R.id.rvCategory);
        categoryInput = findViewById(R.id.edtCategory);
        orLabel = findViewById(R.id.tvOr);
        selectLabel = findViewById(R.id.tvSelect);

        categories = new ArrayList<>();
        categoryList.setLayoutManager(new LinearLayoutManager(activity));
        categoryList.setItemAnimator(new DefaultItemAnimator());
        categoryAdapter = new CategoryAdapter(categories, activity, this);
        categoryList.setAdapter(categoryAdapter);

        findViewById(R.id.btnBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-blank field sends a request. When the field is blank, an alert is
                // shown instead, worded by whether any categories exist to pick from.
                if(categoryInput.getText().toString().trim().length() > 0)
                {
                    // With no connection nothing is sent, no spinner shows and no alert appears.
                    if(new ConnectivityUtils().isInternetConnected(activity))
                    {
                        // The spinner is hidden again in onSuccess, onError or onFailure.
                        showProgress();

                        // Path is base + userId + "/" + trimmed, encoded category + "/" + judgementId. For
                        // user 7, category "Tax" and judgement 55 it ends in "7/Tax/55".
                        StringBuilder url = new StringBuilder().append(ApiUrls.addBookmarkUrl)
                                .append(AppInfoStore.getInstance().getUserId()).append("/")
                                .append(Uri.encode(categoryInput.getText().toString().trim())).append("/")
                                .append(judgementId);

                        Request.Builder builder = new Request.Builder();
                        builder.url(url.toString());
                        builder.get();
                        Request request = builder.build();
                        JudgementFetcher fetcher = new JudgementFetcher();
                        // The tag sends the reply to the add-bookmark case in onSuccess.
                        fetcher.execute(request, BookmarkCategoryDialog.this, "bookmarkedJudgement");
                    }
                }
                else
                {
                    String message = categories.size() > 0 ? "Please select category or enter category for bookmark judgement and then click bookmark." :
                            "Please enter category for bookmark judgement and then click bookmark.";
                    // Single-button alert: its "ok" result is ignored by onConfirmResult, so it
                    // only informs.
                    new ConfirmDialog(activity, "Alert!", message, "addBookmark", true, BookmarkCategoryDialog.this).show();
                }
            }
        });

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Touching the inner layout hides the soft keyboard, so the category field can be left by
        // tapping elsewhere.
        KeyboardHider.INSTANCE.setupHideKeyboardOnTouch(activity, findViewById(R.id.llInnerLayout));
    }

    /**
     * Precondition: selectedCategory was set by onCategoryAction. The path is base + userId + "/"
     * + encoded name, so user 7 and category "Tax" end in "7/Tax".
     */
    private void removeCategory() {
        if(new ConnectivityUtils().isInternetConnected(activity))
        {
            showProgress();

            StringBuilder url = new StringBuilder().append(ApiUrls.removeLibraryUrl)
                    .append(AppInfoStore.getInstance().getUserId()).append("/")
                    .append(Uri.encode(selectedCategory.getName()));

            Request.Builder builder = new Request.Builder();
            builder.url(url.toString());
            builder.get();
            Request request = builder.build();
            JudgementFetcher fetcher = new JudgementFetcher();
            fetcher.execute(request, this, "removedCategory");
        }
    }

    /**
     * The user id is appended straight after the base URL with no separator, and the reply comes
     * back under the list tag.
     */
    private void fetchCategories()
    {
        if(new ConnectivityUtils().isInternetConnected(activity))
        {
            showProgress();

            Request.Builder builder = new Request.Builder();
            builder.url(ApiUrls.userLibrariesUrl + AppInfoStore.getInstance().getUserId());
            builder.get();
            Request request = builder.build();
            JudgementFetcher fetcher = new JudgementFetcher();
            fetcher.execute(request, this, "getBookmarkCategoryList");
        }
    }

    /**
     * Called on the UI thread. The first call builds the dialog, whose onCreate starts the spin;
     * later calls restart the kept animation before showing the same dialog again.
     */
    private void showProgress()
    {
        if (progressDialog == null)
            progressDialog = new ProgressDialog2(activity);
        else
            progressDialog.resumeSpin();
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Posted to the UI thread because it is called from network callbacks.
     */
    private void hideProgress()
    {
        // The null check covers a callback that arrives before any spinner was created.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismissProgress();
            }
        });
    }

    /**
     * Also posted to the UI thread, so network callbacks can raise alerts.
     */
    private void showMessage(final String title, final String message)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MessageDialog(activity, title, message).show();
            }
        });
    }

    /**
     * Any tag other than "deleteCategory" copies the tapped name into the input field, and the
     * bookmark button then sends that text.
     */
    @Override
    public void onCategoryAction(Appellant category, String tag) {
        if(tag.equals("deleteCategory"))
        {
            selectedCategory = category;
            String message = "Are you sure to delete " + category.getName() + " category. All bookmarked judgement will be deleted of " + category.getName() + " category.";
            // Two-button confirm; only a "yes" on this tag goes on to removeCategory.
            new ConfirmDialog(activity, "Alert!", message, "deleteCategory", false, this).show();
        }
        else
            categoryInput.setText(category.getName());
    }

    /**
     * Only the category-list tag is handled. An empty list leaves the "or" and "select" labels
     * hidden and the adapter untouched.
     */
    @Override
    public void onResponse(Object response, String tag) {
        if(tag.equals("getBookmarkCategoryList"))
        {
            if(response instanceof ArrayList)
            {
                categories.clear();
                // The field now refers to the server's list, and later removals in onSuccess act
                // on that list.
                categories = (List<Appellant>) response;
                if(categories.size() > 0)
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            orLabel.setVisibility(View.VISIBLE);
                            selectLabel.setVisibility(View.VISIBLE);
                            // Shows the labels and hands the new list to the adapter on the UI
                            // thread.
                            categoryAdapter.replaceItems(categories, "");
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the error, then hides the spinner.
     */
    @Override
    public void onError(String title, String message, String tag) {
        showMessage(title, message);
        hideProgress();
    }

    /**
     * Network failure: shows the message under an "Error!" title, which the alert colours as a
     * failure.
     */
    @Override
    public void onFailure(String message, String tag) {
        showMessage("Error!", message);
        hideProgress();
    }

    @Override
    public void onConfirmResult(String result, String tag) {
        // Ignores "no", and the "ok" from the blank-field alert, since its tag is "addBookmark".
        if(result.equals("yes") && tag.equals("deleteCategory"))
            removeCategory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views.
        setContentView(R.layout.dialog_bookmark_category);

        Window window = this.getWindow();
        if(window != null)
        {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // Keeps the soft keyboard hidden when the dialog opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Back and outside touches cannot close it; only the close icon or a bookmark that
        // succeeds does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Views and the adapter must exist before the fetch, because its reply writes into them.
        initViews();
        fetchCategories();
    }

    @Override
    public void onSuccess(String resultStr, String tag) {
        // Any body holding "404 Not Found" or "<html>" is treated as an error page and shown with
        // the 404 strings, not parsed.
        if(!resultStr.contains("404 Not Found") && !resultStr.contains("<html>"))
        {
            try
            {
                JSONObject resultObj = new JSONObject(resultStr);
                // A JSON reply whose "status" is false shows its "message" as a failure, whatever
                // the tag.
                if(!resultObj.getBoolean("status"))
                    showMessage("Failure", resultObj.getString("message"));
                else
                {
                    switch (tag) {
                        case "getBookmarkCategoryList":
                            // The parser receives this dialog as its callback, and the list
                            // returns through onResponse under the same tag.
                            new JsonResponseParser().parseLibraryCounts(resultStr, tag, this);
                            break;
                        case "bookmarkedJudgement":
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Passes the trimmed category text to the caller, then closes
                                    // the dialog.
                                    categoryListener.onBookmarkAction("addBookmark", categoryInput.getText().toString().trim());
                                    dismiss();
                                }
                            });
                            break;
                        case "removedCategory":
                            showMessage("Successfully", "Category has been successfully removed.");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The row is removed and the caller told only if the category
                                    // is still in the list.
                                    int position = categories.indexOf(selectedCategory);
                                    if(position >= 0)
                                    {
                                        categories.remove(selectedCategory);
                                        categoryAdapter.notifyDataSetChanged();
                                        categoryListener.onBookmarkAction("removeBookmarkCategory", "");
                                    }
                                }
                            });
                            break;
                    }
                }
            }
            catch (JSONException e)
            {
                showMessage("Exception", "" + e.getMessage());
            }
        }
        else
        {
            showMessage(activity.getResources().getString(R.string.title404), activity.getResources().getString(R.string.error_message404));
        }
        // Reached on every path, including a JSON exception, so the spinner never stays up after a
        // reply.
        hideProgress();
    }
}
