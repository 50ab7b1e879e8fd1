/*
 * Shows the signed-in user's bookmark categories in a list and opens the judgements of a tapped
 * category. initViews builds the adapter over the categories list and starts fetchCategories,
 * which sends a GET tagged "getBookmarkCategoryList". onSuccess screens the raw body, checks the
 * JSON status flag and hands good replies to JsonResponseParser.parseLibraryCounts with this
 * activity as listener. onResponse then swaps in the parsed list on the UI thread. Drawer entries
 * and the chat icon go through onClick, which starts the chosen screen and finishes this one,
 * while a category tap starts BookmarkJudgementActivity on top of it.
 */
package com.fenmetro.spotlaw.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ApiCallback;
import app.callback.ResponseListener;
import app.judgement.request.JudgementFetcher;
import app.model.Appellant;
import app.ui.list.AppellantAdapter;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives the network callbacks (ApiCallback), the parsed results (ResponseListener),
 * view clicks and category row taps, so every reply and tap lands here.
 */
public class BookmarkCategoryActivity extends BaseActivity implements ResponseListener, ApiCallback, View.OnClickListener, AppellantAdapter.OnAppellantClickListener {
    private AppellantAdapter categoryAdapter;
    /**
     * Backs the adapter at first; onResponse repoints it to the parsed list, and the adapter
     * receives the new contents through replaceItems.
     */
    private List<Appellant> categories;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_judgement);

        // initViews also starts the first fetch, so the layout has to be set before it runs.
        initViews();
    }

    private void fetchCategories() {
        // With no connection nothing is sent and no progress dialog is shown.
        if (checkInternetConnection()) {
            // The user id is appended to the URL, so without one no request is made and
            // signOutAndFinish runs instead.
            if (AppInfoStore.getInstance().getUserId() != null) {
                showProgressDialog();
                Request.Builder builder = new Request.Builder();
                builder.url(ApiUrls.userLibrariesUrl + AppInfoStore.getInstance().getUserId());
                builder.get();
                Request request = builder.build();
                JudgementFetcher fetcher = new JudgementFetcher();
                // This tag comes back as the type in onSuccess and onResponse, which match on the
                // exact string.
                fetcher.execute(request, this, "getBookmarkCategoryList");
            } else {
                signOutAndFinish();
            }
        }
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.ivMenu).setOnClickListener(this);
        categories = new ArrayList<>();
        // The activity is passed both as context and as the row-tap listener that receives
        // onAppellantSelected.
        categoryAdapter = new AppellantAdapter(categories, this, this);
        RecyclerView appellantView = findViewById(R.id.rvCategoryList);
        appellantView.setLayoutManager(new LinearLayoutManager(this));
        appellantView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        appellantView.setAdapter(categoryAdapter);
        fetchCategories();

        // Marks My Library as the current drawer entry; it gets no click listener and onClick has
        // no case for it, so tapping it here does nothing.
        findViewById(R.id.llMyLibrary).setBackgroundColor(getResources().getColor(R.color.judgementRowBgColor));
        findViewById(R.id.llJudgement).setOnClickListener(this);
        findViewById(R.id.llLandmarkJudgement).setOnClickListener(this);
        findViewById(R.id.llJudges).setOnClickListener(this);
        findViewById(R.id.llAdvanceSearch).setOnClickListener(this);
        findViewById(R.id.llBrowse).setOnClickListener(this);
        findViewById(R.id.ivChat).setOnClickListener(this);
    }

    @Override
    public void onResponse(Object object, String type) {
        if (type.equals("getBookmarkCategoryList")) {
            // A result that is not an ArrayList is ignored, and the list keeps its previous
            // contents.
            if (object instanceof ArrayList) {
                categories.clear();
                categories = (List<Appellant>) object;
                // View changes are posted with runOnUiThread because this callback may arrive off
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply raises an alert instead of an empty list, and the adapter
                        // keeps whatever rows it had.
                        if (categories.size() > 0) {
                            categoryAdapter.replaceItems(categories, "");
                        } else {
                            showAlert("Sorry!", "You have no bookmark judgements.");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onError(String errorTitle, String errorDescription, String type) {
        // Both error callbacks close the progress dialog opened by fetchCategories.
        showAlert(errorTitle, errorDescription);
        dismissProgressDialog();
    }

    @Override
    public void onFailure(String errorDescription, String type) {
        showAlert("Error", errorDescription);
        dismissProgressDialog();
    }

    @Override
    public void onSuccess(String json, String type) {
        // A body containing a 404 page or any HTML gets the not-found alert before JSON parsing is
        // tried.
        if ((!json.contains("404 Not Found")) && (!json.contains("<html>"))) {
            try {
                JSONObject object = new JSONObject(json);
                // getBoolean throws JSONException when "status" is missing or not a boolean, which
                // lands in the catch below.
                boolean responseStatus = object.getBoolean("status");
                if (!responseStatus) {
                    String responseMessage = object.getString("message");
                    showAlert("Failure", responseMessage);
                } else {
                    if (type.equals("getBookmarkCategoryList")) {
                        JsonResponseParser parser = new JsonResponseParser();
                        // The parser reports back through onResponse with the same tag.
                        parser.parseLibraryCounts(json, type, this);
                    }
                }
            } catch (JSONException e) {
                showAlert("Exception", "" + e.getMessage());
            }
        } else {
            showAlert(getResources().getString(R.string.title404), getResources().getString(R.string.error_message404));
        }
        // Reached on every branch above, including the parse exception, so the dialog closes after
        // any reply.
        dismissProgressDialog();
    }

    /**
     * Drawer navigation: finishing this activity leaves only the newly opened screen, using the
     * same slide animation as opening a category.
     */
    public void openActivityAndFinish(Class<?> className) {
        Intent intent = new Intent(this, className);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    public void onClick(View view) {
        Class<?> className = null;
        // ivMenu only opens the drawer and leaves className null, so nothing is started; ids
        // without a case also end with nothing started.
        switch (view.getId()) {
            case R.id.ivMenu:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.llJudgement:
                className = HomeActivity.class;
                break;
            case R.id.llBrowse:
                className = BrowseActivity.class;
                break;
            case R.id.llLandmarkJudgement:
                className = LandMarkJudgementActivity.class;
                break;
            case R.id.llJudges:
                className = JudgesActivity.class;
                break;
            case R.id.llAdvanceSearch:
                className = AdvanceSearchActivity.class;
                break;
            case R.id.ivChat:
                className = ChatbotActivity.class;
                break;
        }
        if (className != null) {
            openActivityAndFinish(className);
        }
    }

    @Override
    public void onAppellantSelected(Appellant category) {
        Intent intent = new Intent(this, BookmarkJudgementActivity.class);
        // The category name is URL-encoded as the last path segment; for example "Tax Law" becomes
        // userId + "/Tax%20Law". This activity is not finished, so Back returns to the category
        // list.
        intent.putExtra("url", ApiUrls.libraryJudgementsUrl + AppInfoStore.getInstance().getUserId() + "/" + Uri.encode(category.getName()));
        // The next screen shows this in its title, e.g. "Judgements by bookmark of Tax Law
        // category".
        intent.putExtra("searchBy", "bookmark of " + category.getName() + " category");
        intent.putExtra("categoryName", category.getName());
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
