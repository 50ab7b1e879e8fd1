/*
 * Runs a judgement search whose URL and mode come from the launching Intent, then lists the
 * results with a local filter box. onCreate reads url, searchBy, searchWord and headerText before
 * initViews, because initViews uses them to pick the adapter's count prefix, prefill the box,
 * title the toolbar and start loadResults. onSuccess records totalMatches when it is present and
 * hands the body to JsonResponseParser. onResponse then puts the parsed list into the adapter on
 * the UI thread. Nothing is cached, so every launch fetches again.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.JudgementListAdapter;
import app.callback.ApiCallback;
import app.callback.LoadListener;
import app.callback.ResponseListener;
import app.model.JudgementDetail;
import app.judgement.request.JudgementFetcher;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;
import com.fenmetro.spotlaw.utility.ToolbarHelper;

import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchJudgementActivity extends BaseActivity implements ResponseListener, ApiCallback, LoadListener {
    private ArrayList<JudgementDetail> results;
    private JudgementListAdapter resultsAdapter;
    private TextView countView;
    /**
     * Request URL taken from the intent extra; loadResults sends it unchanged as a GET.
     */
    private String url = "";
    /**
     * Search mode. The value Word sets the adapter prefix to Showing, prefills the box from
     * searchWord and makes clearing the box restore the server total.
     */
    private String searchBy = "";
    /**
     * Stays 0 unless a successful reply carries a totalMatches key.
     */
    private int totalMatches = 0;
    private EditText searchEdit;
    private String searchWord = "", headerText = "";

    /**
     * Offline it does nothing, and a null user id signs the user out. Otherwise it opens the
     * progress dialog that the three callbacks close.
     */
    private void loadResults() {
        if (checkInternetConnection()) {
            String userId = AppInfoStore.getInstance().getUserId();
            if (userId != null) {
                showProgressDialog();
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.get();
                Request request = builder.build();
                JudgementFetcher fetcher = new JudgementFetcher();
                fetcher.execute(request, this, "judgementRequest");
            } else {
                signOutAndFinish();
            }
        }
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.tvJudgementCount);
        results = new ArrayList<>();
        // Word searches count with the prefix Showing and every other mode with Found. Both start
        // with a total of 0.
        if (searchBy.equals("Word"))
            resultsAdapter = new JudgementListAdapter(results, this, this, countView, "Showing ", 0);
        else
            resultsAdapter = new JudgementListAdapter(results, this, this, countView, "Found ", 0);

        searchEdit = (EditText) findViewById(R.id.edtSearch);
        // The box is prefilled before the watcher is attached, so setting the text does not run a
        // filter over the still-empty results.
        if (!searchWord.isEmpty())
            searchEdit.setText(searchWord);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    // Filtering is skipped while there are no results to filter.
                    if (results.size() > 0)
                        resultsAdapter.getFilter().filter(charSequence);
                } else {
                    // Clearing the box restores the full list. Only Word searches pass
                    // totalMatches; other modes pass 0.
                    if (searchBy.equals("Word"))
                        resultsAdapter.setJudgements(results, totalMatches);
                    else
                        resultsAdapter.setJudgements(results, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        RecyclerView rvList = (RecyclerView) findViewById(R.id.rvJudgementsList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(resultsAdapter);
        loadResults();
        // The toolbar title prefers headerText and otherwise uses searchBy. For example, searchBy
        // Word with no headerText gives "Judgements on Word".
        if (headerText.length() > 0)
            ((TextView) findViewById(R.id.toolbar_title)).setText("Judgements on " + headerText);
        else
            ((TextView) findViewById(R.id.toolbar_title)).setText("Judgements on " + searchBy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ToolbarHelper.centerTitle(toolbar);
        new ToolbarHelper().setupBackNavigation(this, toolbar);
        // Unlike the navigation on the list screens, chat opens without finishing this activity,
        // so back returns to these results.
        findViewById(R.id.ivChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchJudgementActivity.this, ChatbotActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }

    @Override
    public void onResponse(Object response, String identifier) {
        // Only list replies tagged judgementRequest are applied. Every mode passes totalMatches
        // here, and it is 0 for replies that lack that key.
        if (identifier.equals("judgementRequest"))
            if (response instanceof ArrayList) {
                results.clear();
                results = (ArrayList<JudgementDetail>) response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultsAdapter.setJudgements(results, totalMatches);
                    }
                });
            }
    }

    @Override
    public void onError(String title, String message, String identifier) {
        showAlert(title, message);
        dismissProgressDialog();
    }

    @Override
    public void onFailure(String exceptionMessage, String identifier) {
        showAlert("Error", exceptionMessage);
        dismissProgressDialog();
    }

    /**
     * LoadListener callback. It reruns loadResults against the same URL.
     */
    @Override
    public void onLoaded() {
        loadResults();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judgement);
        // The intent must supply searchBy: getStringExtra returns null for a missing extra, and
        // the equals call below would then throw.
        url = getIntent().getStringExtra("url");
        searchBy = getIntent().getStringExtra("searchBy");
        if (searchBy.equals("Word"))
            searchWord = getIntent().getStringExtra("searchWord");
        if (getIntent().hasExtra("headerText"))
            headerText = getIntent().getStringExtra("headerText");
        initViews();
    }

    @Override
    public void onSuccess(String response, String identifier) {
        if (response.contains("404 Not Found") || response.contains("<html>")) {
            showAlert(getResources().getString(R.string.title404), getResources().getString(R.string.error_message404));
        } else {
            try {
                JSONObject object = new JSONObject(response);
                boolean responseStatus = object.getBoolean("status");
                if (responseStatus) {
                    if (identifier.equals("judgementRequest")) {
                        // totalMatches is set before parsing, so it is in place when onResponse
                        // gives it to the adapter.
                        if (object.has("totalMatches"))
                            totalMatches = object.getInt("totalMatches");
                        JsonResponseParser parser = new JsonResponseParser();
                        parser.parseJudgements(response, identifier, this);
                    }
                } else {
                    String message = object.getString("message");
                    showAlert("Failure", message);
                }
            } catch (JSONException e) {
                showAlert("Exception", "" + e.getMessage());
            }
        }
        // Runs after every handled branch, including the caught JSONException, so the dialog from
        // loadResults always closes here.
        dismissProgressDialog();
    }
}
