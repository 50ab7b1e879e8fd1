/*
 * Drives a two-tab list of statutes or subjects with a text filter, a search button and drawer
 * navigation. initViews builds the adapter over items and calls showItems for the current tab,
 * which either copies the cached ApiUrls list into items or starts fetchStatutes or fetchSubjects.
 * Replies pass through onSuccess, which screens the body and status flag and hands it to the
 * matching JsonResponseParser method. onResponse then fills items, appends to the matching cache
 * and updates the tab count on the UI thread. onJudgeSelected reads statuteMode to choose the
 * detail URL and extras for BrowseDetailActivity.
 */
package com.fenmetro.spotlaw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ApiCallback;
import app.callback.ResponseListener;
import app.judgement.request.JudgementFetcher;
import app.model.Document;
import app.ui.list.AppellantAdapter2;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;
import com.fenmetro.spotlaw.utility.KeyboardHider;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Browse screen with two tabs, Statute and Subject. Each tab's list is kept in a static list on
 * ApiUrls (statutes and subjects), so switching tabs or reopening the screen only
 * fetches when that list is empty.
 */
public class BrowseActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ApiCallback, AppellantAdapter2.OnJudgeSelectedListener {
    private DrawerLayout drawerLayout;
    /**
     * Made visible once a list is shown, either by showItems from the cache or by onResponse after
     * a fetch.
     */
    private LinearLayout searchLayout;
    private AppellantAdapter2 itemAdapter;
    private TextView statuteView;
    private TextView subjectView;
    private EditText searchInput;
    /**
     * Initialized here because initViews builds the adapter from it; onResponse later repoints it
     * to the parsed list.
     */
    private List<Document> items = new ArrayList<>();
    /**
     * Current tab: true opens the screen on Statute, and onJudgeSelected reads it to pick the
     * statute or subject URL.
     */
    private boolean statuteMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        initViews();
    }

    private void showItems(boolean isStatute) {
        highlightTab(isStatute);
        // The other tab's entries go, so a pending or failed fetch leaves none of them to tap.
        items.clear();
        itemAdapter.setAppellants(items);
        if (isStatute) {
            // An empty cache covers both nothing loaded yet and a load that returned no entries,
            // so either case fetches again.
            if (ApiUrls.statutes.size() == 0) {
                fetchStatutes();
            } else {
                items.clear();
                // Copies the cached elements into items, so later clears of items leave
                // ApiUrls.statutes intact.
                items.addAll(ApiUrls.statutes);
                searchLayout.setVisibility(View.VISIBLE);
                itemAdapter.setAppellants(items);
                itemAdapter.notifyDataSetChanged();
                // The tab label carries the count; for example, 25 cached statutes show as
                // "Statute (25)".
                statuteView.setText("Statute (" + ApiUrls.statutes.size() + ")");
            }
        } else {
            if (ApiUrls.subjects.size() == 0) {
                fetchSubjects();
            } else {
                items.clear();
                items.addAll(ApiUrls.subjects);
                searchLayout.setVisibility(View.VISIBLE);
                itemAdapter.setAppellants(items);
                itemAdapter.notifyDataSetChanged();
                subjectView.setText("Subject (" + ApiUrls.subjects.size() + ")");
            }
        }
    }

    private void fetchStatutes() {
        // With no connection nothing is sent and the list stays empty after the clear in
        // showItems.
        if (checkInternetConnection()) {
            // These URLs do not use the user id, but a missing id still ends the session through
            // signOutAndFinish.
            if (AppInfoStore.getInstance().getUserId() != null) {
                showProgressDialog();
                Request.Builder builder = new Request.Builder();
                builder.url(ApiUrls.browseByStatutesUrl);
                builder.get();
                Request request = builder.build();
                JudgementFetcher fetcher = new JudgementFetcher();
                // onResponse checks this tag first; every other tag is handled as the subject
                // list.
                fetcher.execute(request, this, "statuteList");
            } else {
                signOutAndFinish();
            }
        }
    }

    private void fetchSubjects() {
        if (checkInternetConnection()) {
            if (AppInfoStore.getInstance().getUserId() != null) {
                showProgressDialog();
                Request.Builder builder = new Request.Builder();
                builder.url(ApiUrls.browseBySubjectUrl);
                builder.get();
                Request request = builder.build();
                JudgementFetcher fetcher = new JudgementFetcher();
                // This tag reaches the subject branch of onResponse and parseSubSubjects in
                // onSuccess.
                fetcher.execute(request, this, "subjectList");
            } else {
                signOutAndFinish();
            }
        }
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.ivMenu).setOnClickListener(this);
        RelativeLayout rlOuter = findViewById(R.id.rlOuterLayout);
        searchLayout = findViewById(R.id.llSearch);
        searchInput = findViewById(R.id.edtSearch);
        statuteView = findViewById(R.id.tvStatute);
        subjectView = findViewById(R.id.tvSubject);
        findViewById(R.id.llJudgement).setOnClickListener(this);
        statuteView.setOnClickListener(this);
        subjectView.setOnClickListener(this);
        findViewById(R.id.llLandmarkJudgement).setOnClickListener(this);
        findViewById(R.id.llJudges).setOnClickListener(this);
        findViewById(R.id.llAdvanceSearch).setOnClickListener(this);
        findViewById(R.id.llMyLibrary).setOnClickListener(this);
        findViewById(R.id.ivChat).setOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);

        findViewById(R.id.llBrowse).setBackgroundColor(getResources().getColor(R.color.judgementRowBgColor));
        RecyclerView appellantView = findViewById(R.id.recyclerView);
        // The TextView made here is not placed in the layout, so anything the adapter writes to it
        // is not shown.
        itemAdapter = new AppellantAdapter2(items, this, this, new TextView(this), "");
        appellantView.setLayoutManager(new LinearLayoutManager(this));
        appellantView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        appellantView.setAdapter(itemAdapter);
        // Must run after the adapter is created, because showItems passes the list to itemAdapter
        // straight away.
        showItems(statuteMode);
        KeyboardHider.INSTANCE.setupHideKeyboardOnTouch(this, rlOuter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text restores items, the full list of the current tab, instead of
                // filtering with an empty string.
                if (charSequence.length() > 0) {
                    itemAdapter.getFilter().filter(charSequence);
                } else {
                    itemAdapter.setAppellants(items);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Used only for drawer entries; finishing leaves the new screen in place of Browse.
     */
    private void openActivityAndFinish(Class<?> className) {
        Intent intent = new Intent(this, className);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    /**
     * Only the selected tab gets the button background.
     */
    private void highlightTab(boolean isStatute) {
        if (isStatute) {
            statuteView.setBackgroundResource(R.drawable.browse_button_bg);
            subjectView.setBackgroundResource(R.color.transparent);
        } else {
            subjectView.setBackgroundResource(R.drawable.browse_button_bg);
            statuteView.setBackgroundResource(R.color.transparent);
        }
    }

    private void openAdvanceSearch() {
        Intent intent = new Intent(this, AdvanceSearchActivity.class);
        // The current search box text goes to AdvanceSearchActivity as a word search, and Browse
        // is finished.
        intent.putExtra("isOpenForWordSearch", true);
        intent.putExtra("searchText", searchInput.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    public void onResponse(Object object, String tag) {
        if (tag.equals("statuteList")) {
            if (object instanceof ArrayList) {
                // Clears the list the adapter currently shows before items is repointed to the
                // parsed result.
                items.clear();
                items = (ArrayList<Document>) object;
                // Appending the elements to the static cache lets showItems reuse them on later
                // tab switches or visits instead of fetching.
                ApiUrls.statutes.addAll(items);
                // View changes are posted with runOnUiThread because this callback may arrive off
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemAdapter.setAppellants(items);
                        searchLayout.setVisibility(View.VISIBLE);
                        statuteView.setText("Statute (" + ApiUrls.statutes.size() + ")");
                    }
                });
            }
        } else {
            if (object instanceof ArrayList) {
                items.clear();
                items = (ArrayList<Document>) object;
                // Same caching as the statute branch, but into ApiUrls.subjects with the count
                // shown on the Subject tab.
                ApiUrls.subjects.addAll(items);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemAdapter.setAppellants(items);
                        searchLayout.setVisibility(View.VISIBLE);
                        subjectView.setText("Subject (" + ApiUrls.subjects.size() + ")");
                    }
                });
            }
        }
    }

    @Override
    public void onError(String errorTitle, String errorDescription, String type) {
        // Both error callbacks close the progress dialog opened by either fetch method.
        showAlert(errorTitle, errorDescription);
        dismissProgressDialog();
    }

    @Override
    public void onFailure(String errorDescription, String type) {
        showAlert("Error", errorDescription);
        dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {
        Class<?> className = null;
        // Menu, tab and search cases return at once; only drawer entries set className and reach
        // openActivityAndFinish.
        switch (view.getId()) {
            case R.id.ivMenu:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return;

            case R.id.tvStatute:
                // Tapping the current tab again still clears the list and redraws it from the
                // cache.
                statuteMode = true;
                showItems(statuteMode);
                return;

            case R.id.tvSubject:
                statuteMode = false;
                showItems(statuteMode);
                return;

            case R.id.ivSearch:
                openAdvanceSearch();
                return;

            case R.id.llJudgement:
                className = HomeActivity.class;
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
            case R.id.llMyLibrary:
                className = BookmarkCategoryActivity.class;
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
    public void onSuccess(String json, String type) {
        // A body containing a 404 page or any HTML gets the not-found alert before JSON parsing is
        // tried.
        if ((!json.contains("404 Not Found")) && (!json.contains("<html>"))) {
            try {
                JSONObject object = new JSONObject(json);
                // A missing or non-boolean "status" throws JSONException and ends in the catch
                // below.
                boolean responseStatus = object.getBoolean("status");
                if (!responseStatus) {
                    String responseMessage = object.getString("message");
                    showAlert("Failure", responseMessage);
                } else {
                    // Each tag picks its own parser method; a reply with any other tag is not
                    // parsed.
                    if (type.equals("statuteList")) {
                        JsonResponseParser parser = new JsonResponseParser();
                        parser.parseStatuteActs(json, type, this);
                    } else if (type.equals("subjectList")) {
                        JsonResponseParser parser = new JsonResponseParser();
                        parser.parseSubSubjects(json, type, this);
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

    @Override
    public void onJudgeSelected(Document document) {
        Intent intent;
        String titleText;
        // The current tab decides the target: statutes use the article URL with statuteId and
        // statuteName, subjects the issue URL with subjectId and subjectName.
        if (statuteMode) {
            // The document id is appended as is; for example, id 7 gives browseByArticleUrl
            // followed by "7".
            String url = ApiUrls.browseByArticleUrl + document.getId();
            intent = new Intent(this, BrowseDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("statuteId", document.getId());
            intent.putExtra("statuteName", document.getName());
            titleText = "Articles / Sections";
        } else {
            String url = ApiUrls.browseByIssueUrl + document.getId();
            intent = new Intent(this, BrowseDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("subjectId", document.getId());
            intent.putExtra("subjectName", document.getName());
            titleText = "Issues";
        }
        // The title text is "Articles / Sections" for statutes and "Issues" for subjects.
        intent.putExtra("titleText", titleText);
        // Browse is not finished here, so Back returns to the same tab and list.
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
