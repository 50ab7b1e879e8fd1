/*
 * Lists the judgements saved under one bookmark category and filters them as the user types.
 * onCreate reads url, searchBy and categoryName from the starting intent, then initViews builds
 * the adapter, sets up search and toolbar, and calls fetchJudgements, a GET to that url tagged
 * "judgementRequest". onSuccess checks the raw body and the JSON status flag and passes good
 * replies, together with categoryName, to JsonResponseParser.parseJudgementsWithBookmark. Its
 * result arrives in onResponse, which replaces the list on the UI thread. onLoaded repeats the
 * same request.
 */
package com.fenmetro.spotlaw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ApiCallback;
import app.callback.LoadListener;
import app.callback.ResponseListener;
import app.judgement.request.JudgementFetcher;
import app.model.JudgementDetail;
import app.ui.list.JudgementListAdapter;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;
import com.fenmetro.spotlaw.utility.ToolbarHelper;

import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives the network callbacks, the parsed results and load notifications, so all
 * replies for this screen end up here.
 */
public class BookmarkJudgementActivity extends BaseActivity implements ResponseListener, ApiCallback, LoadListener {
    private ArrayList<JudgementDetail> judgements;
    private JudgementListAdapter judgementAdapter;
    private TextView judgementCountView;
    /**
     * The complete request URL from the intent; BookmarkCategoryActivity builds it from the user
     * id and encoded category name, and every fetch reuses it unchanged.
     */
    private String requestUrl = "";
    private String searchByText = "";
    /**
     * Kept from the intent for the life of the screen and passed to the parser with each reply.
     */
    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judgement);
        requestUrl = getIntent().getStringExtra("url");
        searchByText = getIntent().getStringExtra("searchBy");
        categoryName = getIntent().getStringExtra("categoryName");
        initViews();
    }

    private void fetchJudgements() {
        // With no connection nothing is sent and no progress dialog is shown.
        if (checkInternetConnection()) {
            // The URL already holds the user id, but a missing id still ends the session through
            // signOutAndFinish.
            if (AppInfoStore.getInstance().getUserId() != null) {
                showProgressDialog();
                Request.Builder builder = new Request.Builder();
                builder.url(requestUrl);
                builder.get();
                Request request = builder.build();
                JudgementFetcher fetcher = new JudgementFetcher();
                // The tag returns as the type in onSuccess and onResponse; onResponse acts only on
                // this exact string.
                fetcher.execute(request, this, "judgementRequest");
            } else {
                signOutAndFinish();
            }
        }
    }

    private void initViews() {
        judgementCountView = (TextView) findViewById(R.id.tvJudgementCount);
        judgements = new ArrayList<>();
        // The adapter starts on the empty judgements list and is given the count view and the
        // "Found " text along with it.
        judgementAdapter = new JudgementListAdapter(judgements, this, this, judgementCountView, "Found ", 0);
        RecyclerView judgementView = (RecyclerView) findViewById(R.id.rvJudgementsList);
        judgementView.setLayoutManager(new LinearLayoutManager(this));
        judgementView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        judgementView.setAdapter(judgementAdapter);
        // The fetch starts before the search box and toolbar are set up; its result is applied
        // later through onResponse.
        fetchJudgements();
        EditText searchText = (EditText) findViewById(R.id.edtSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any typed text goes through the adapter's filter; clearing the box restores the
                // full list.
                if (charSequence.length() > 0) {
                    judgementAdapter.getFilter().filter(charSequence);
                } else {
                    // judgements is the list last set by onResponse, so this undoes the filter
                    // without a new request.
                    judgementAdapter.setJudgements(judgements, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        TextView searchByTextView = (TextView) findViewById(R.id.toolbar_title);
        // searchBy is shown as given, e.g. "Judgements by bookmark of Tax Law category" when
        // opened from a category.
        searchByTextView.setText("Judgements by " + searchByText);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ToolbarHelper.centerTitle(toolbar);
        new ToolbarHelper().setupBackNavigation(this, toolbar);

        findViewById(R.id.ivChat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Chat opens on top of this screen without finishing it, so Back returns here.
                Intent intent = new Intent(BookmarkJudgementActivity.this, ChatbotActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }

    @Override
    public void onResponse(Object object, String type) {
        if (type.equals("judgementRequest")) {
            // A result that is not an ArrayList is ignored and the current list stays.
            if (object instanceof ArrayList) {
                judgements.clear();
                // judgements now points to the parsed list, which the search watcher also uses to
                // reset the filter.
                judgements = (ArrayList<JudgementDetail>) object;
                // The adapter update is posted with runOnUiThread because this callback may arrive
                // off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        judgementAdapter.setJudgements(judgements, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onError(String errorTitle, String errorDescription, String type) {
        // Both error callbacks close the progress dialog opened by fetchJudgements.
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
                // A missing or non-boolean "status" throws JSONException and ends in the catch
                // below.
                boolean responseStatus = object.getBoolean("status");
                if (!responseStatus) {
                    String responseMessage = object.getString("message");
                    showAlert("Failure", responseMessage);
                } else {
                    JsonResponseParser parser = new JsonResponseParser();
                    // Every successful reply goes to this parser regardless of tag; the parser
                    // then calls onResponse with the same tag.
                    parser.parseJudgementsWithBookmark(json, type, this, categoryName);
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
    public void onLoaded() {
        // Reloads from requestUrl with the same tag, so the reply replaces the whole list in
        // onResponse.
        fetchJudgements();
    }

}
