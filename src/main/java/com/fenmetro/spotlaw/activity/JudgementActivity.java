/*
 * Lists the judgements of one judge, taken from the "judgeInfo" intent extra, and lets the user
 * filter them with a search box. loadJudgements sends a GET request tagged "judgementRequest".
 * onSuccess checks the JSON "status", stores "Total Judgements" and hands the body to
 * JsonResponseParser, which returns the list through onResponse. onResponse swaps the list into
 * the adapter on the UI thread and then requests the full record of the first judgement. Each of
 * onSuccess, onError and onFailure closes the progress dialog that loadJudgements opened.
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
import app.model.Attachment;
import app.model.JudgementDetail;
import app.judgement.request.JudgementFetcher;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.JsonResponseParser;
import com.fenmetro.spotlaw.utility.ToolbarHelper;

import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgementActivity extends BaseActivity implements ResponseListener, ApiCallback, LoadListener {
    private ArrayList<JudgementDetail> judgements;
    private JudgementListAdapter adapter;
    /**
     * Comes from the intent in onCreate; its id builds the request URL and its name is shown in
     * the toolbar title.
     */
    private Attachment                judgeInfo;
    private TextView countView;
    /**
     * Only ever reset to 0, so the detail fetch in onResponse always targets the first judgement
     * of the list.
     */
    private int selectedIndex = 0;
    /**
     * Filled from the "Total Judgements" key in onSuccess and passed to the adapter along with the
     * list; it stays 0 until the first successful response.
     */
    private int totalJudgements = 0;

    private void loadJudgements() {
        // Without a connection nothing happens here; no dialog is shown and no request is sent.
        if (checkInternetConnection()) {
            if (AppInfoStore.getInstance().getUserId() != null) {
                showProgressDialog();
                Request.Builder builder = new Request.Builder();
                // The judge id is appended right after the base URL and the user id follows as the
                // idUser parameter, so judgeInfo must already be set.
                builder.url(ApiUrls.judgementsByJudgeUrl + judgeInfo.getId() + "&idUser=" + AppInfoStore.getInstance().getUserId());
                builder.get();
                Request request = builder.build();
                JudgementFetcher judgementFetcher = new JudgementFetcher();
                // The tag is what onSuccess and onResponse match to recognise this reply.
                judgementFetcher.execute(request, JudgementActivity.this, "judgementRequest");
            }
            else {
                // A missing user id means there is no session, so the user is signed out instead
                // of sending a request.
                signOutAndFinish();
            }
        }
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.tvJudgementCount);
        judgements = new ArrayList<>();
        // The adapter is given the same list object and the count view, so it can show the count
        // as "Found " followed by a number.
        adapter = new JudgementListAdapter(judgements, this, this, countView, "Found ", 0);
        RecyclerView rvJudgements = (RecyclerView) findViewById(R.id.rvJudgementsList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        rvJudgements.setLayoutManager(manager);
        rvJudgements.setItemAnimator(new DefaultItemAnimator());
        rvJudgements.setAdapter(adapter);
        // The adapter is attached before loading, so the response always has a target to update.
        loadJudgements();

        EditText search = (EditText) findViewById(R.id.edtSearch);
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text filters through the adapter; clearing the box restores the full list
                // and total instead of filtering with an empty string.
                if (s.length() > 0) {
                    adapter.getFilter().filter(s);
                }
                else {
                    adapter.setJudgements(judgements, totalJudgements);
                }
            }
        });

        if (judgeInfo != null) {
            ((TextView) findViewById(R.id.toolbar_title)).setText("Judgements by " + judgeInfo.getName());
        }
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because toolbar_title carries the text instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ToolbarHelper.centerTitle(toolbar);
        new ToolbarHelper().setupBackNavigation(this, toolbar);
        findViewById(R.id.ivChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(JudgementActivity.this, ChatbotActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }

    @Override
    public void onResponse(Object result, String tag) {
        if (tag.equals("judgementRequest")) {
            // Only a list result is used; anything else with this tag is ignored.
            if (result instanceof ArrayList) {
                judgements.clear();
                judgements = (ArrayList<JudgementDetail>) result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be touched on the UI thread, so the adapter update and
                        // follow-up fetch are posted there.
                        adapter.setJudgements(judgements, totalJudgements);
                        selectedIndex = 0;
                        // An empty result skips the detail fetch, since get(0) would throw.
                        if (judgements.size() > 0) {
                            JudgementFetcher judgementFetcher = new JudgementFetcher();
                            judgementFetcher.fetchJudgement(judgements.get(selectedIndex).getId(), JudgementActivity.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onError(String title, String message, String tag) {
        showAlert(title, message);
        dismissProgressDialog();
    }

    @Override
    public void onFailure(String message, String tag) {
        showAlert("Error", message);
        dismissProgressDialog();
    }

    @Override
    public void onLoaded() {
        // Reloading repeats the whole request, including the connection and user checks.
        loadJudgements();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judgement);
        // Read before initViews, because initViews starts loadJudgements, which reads the judge
        // id.
        judgeInfo = (Attachment) getIntent().getSerializableExtra("judgeInfo");
        initViews();
    }

    @Override
    public void onSuccess(String result, String tag) {
        // A body holding an HTML page or "404 Not Found" is treated as a missing endpoint rather
        // than parsed as JSON.
        if (result.contains("404 Not Found") || result.contains("<html>")) {
            showAlert(getResources().getString(R.string.title404), getResources().getString(R.string.error_message404));
        }
        else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean isSuccess = jsonObject.getBoolean("status");
                if (!isSuccess) {
                    showAlert("Failure", jsonObject.getString("message"));
                }
                else {
                    if (tag.equals("judgementRequest")) {
                        // The total is stored before parsing starts, so it is already set when the
                        // parser delivers the list to onResponse.
                        totalJudgements = jsonObject.getInt("Total Judgements");
                        JsonResponseParser responseParser = new JsonResponseParser();
                        responseParser.parseJudgements(result, tag, this);
                    }
                }
            }
            catch (JSONException e) {
                showAlert("Exception", e.getMessage() + "");
            }
        }
        // Reached on every branch, including a failed status and a JSONException, so the progress
        // dialog always closes.
        dismissProgressDialog();
    }
}
