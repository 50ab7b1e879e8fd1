/*
 * Shows a searchable list of Document items loaded from the URL in the launching intent, and opens
 * the next browse step when one is tapped. onCreate reads the extras, then setupViews attaches the
 * adapter, starts fetchJudgements and wires up the search box and toolbar. The raw body comes back
 * to onSuccess, which checks "status" and passes it to a JsonResponseParser method chosen by
 * titleText, with this activity as the listener. onResponse then puts an ArrayList result into the
 * adapter on the UI thread. onJudgeSelected picks the next screen from which of the statute,
 * subject and issue ids were passed in.
 */
package com.fenmetro.spotlaw.activity;

import android.content.Intent;
import android.net.Uri;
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

import app.callback.ApiCallback;
import app.callback.ResponseListener;
import app.judgement.request.JudgementFetcher;
import app.model.Document;
import app.ui.list.AppellantAdapter2;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;
import com.fenmetro.spotlaw.utility.ToolbarHelper;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseDetailActivity extends BaseActivity implements ResponseListener, ApiCallback, AppellantAdapter2.OnJudgeSelectedListener {
    /**
     * The full, unfiltered list. Clearing the search box hands it back to the adapter, and
     * onResponse replaces it with the parsed result.
     */
    private List<Document> judgements = new ArrayList<>();
    private AppellantAdapter2 judgementAdapter;

    /**
     * judgementUrl is used as the complete request URL. titleText is both the toolbar text and the
     * key onSuccess uses to choose a parser.
     */
    private String judgementUrl, titleText;
    private TextView judgementCountView;

    /**
     * These stay null unless the matching id extra was passed in, and which ones are set decides
     * the branch taken in onJudgeSelected.
     */
    private String statuteId, statuteName;
    private String subjectId, subjectName, issueId, issueName;

    /**
     * Nothing happens while offline. The progress dialog is shown before the user-id check, and it
     * is dismissed by onSuccess, onError or onFailure.
     */
    private void fetchJudgements() {
        if (checkInternetConnection()) {
            showProgressDialog();
            if (AppInfoStore.getInstance().getUserId() != null) {
                Request.Builder builder = new Request.Builder();
                builder.url(judgementUrl);
                builder.get();
                Request request = builder.build();
                JudgementFetcher fetcher = new JudgementFetcher();
                // "judgementRequest" is the only tag onResponse accepts.
                fetcher.execute(request, this, "judgementRequest");
            } else {
                signOutAndFinish();
            }
        }
    }

    private void setupViews() {
        // The adapter is built on the current judgements list and is given the count view and the
        // title text.
        judgementAdapter = new AppellantAdapter2(judgements, this, this, judgementCountView, titleText );
        RecyclerView rvJudgementsList = (RecyclerView) findViewById(R.id.rvJudgementsList);
        RecyclerView.LayoutManager mManager = new LinearLayoutManager(this);
        rvJudgementsList.setLayoutManager(mManager);
        rvJudgementsList.setItemAnimator(new DefaultItemAnimator());
        rvJudgementsList.setAdapter(judgementAdapter);

        // The adapter must already exist at this point, because onResponse writes into it when the
        // fetch returns.
        fetchJudgements();

        EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text runs the adapter's filter. Empty text restores the full list
                // instead of filtering with an empty string.
                if (charSequence.length() > 0) {
                    judgementAdapter.getFilter().filter(charSequence);
                } else {
                    judgementAdapter.setAppellants(judgements);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(titleText);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ToolbarHelper.centerTitle(toolbar);
        new ToolbarHelper().setupBackNavigation(this, toolbar);
        // The chat icon in the toolbar layout is hidden on this screen.
        findViewById(R.id.ivChat).setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Object response, String tag) {
        // Other tags and non-list results are ignored.
        if (tag.equals("judgementRequest")) {
            if (response instanceof ArrayList) {
                judgements.clear();
                // The field now refers to the parser's list, so a later cleared search restores
                // this result.
                judgements = (ArrayList<Document>) response;
                // The adapter update goes through runOnUiThread, so it happens on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        judgementAdapter.setAppellants(judgements);
                    }
                });
            }
        }
    }

    @Override
    public void onError(String errorTitle, String errorMessage, String tag) {
        showAlert(errorTitle, errorMessage);
        dismissProgressDialog();
    }

    @Override
    public void onFailure(String message, String tag) {
        showAlert("Error", message);
        dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judgement);

        judgementCountView = (TextView) findViewById(R.id.tvJudgementCount);

        Intent data = getIntent();
        judgementUrl = data.getStringExtra("url");
        titleText = data.getStringExtra("titleText");

        // Each name is read only when its id extra exists. A screen opened by the subject branch
        // of onJudgeSelected gets subjectId, subjectName, issueId, issueName and titleText
        // "Decision", so taps on that screen take the issue branch.
        if (data.hasExtra("statuteId")) {
            statuteId = data.getStringExtra("statuteId");
            statuteName = data.getStringExtra("statuteName");
        }
        if (data.hasExtra("subjectId")) {
            subjectId = data.getStringExtra("subjectId");
            subjectName = data.getStringExtra("subjectName");
        }
        if (data.hasExtra("issueId")) {
            issueId = data.getStringExtra("issueId");
            issueName = data.getStringExtra("issueName");
        }

        setupViews();
    }

    @Override
    public void onSuccess(String response, String tag) {
        // A body containing "404 Not Found" or "<html>" is treated as a page rather than JSON and
        // is reported with the 404 alert.
        if (response.contains("404 Not Found") || response.contains("<html>")) {
            showAlert(getResources().getString(R.string.title404), getResources().getString(R.string.error_message404));
        } else {
            try {
                JSONObject jObject = new JSONObject(response);
                // If the "status" key is missing, getBoolean throws a JSONException and the code
                // ends in the "Exception" alert.
                boolean status = jObject.getBoolean("status");
                if (!status) {
                    showAlert("Failure", jObject.getString("message"));
                } else {
                    // The screen title decides which kind of list the response holds
                    switch (titleText) {
                        // A title other than these three parses nothing, so the list stays as it
                        // was.
                        case "Articles / Sections":
                            new JsonResponseParser().parseStatuteRefs(response, tag, this);
                            break;
                        case "Issues":
                            new JsonResponseParser().parseIssues(response, tag, this);
                            break;
                        case "Decision":
                            new JsonResponseParser().parseDecisions(response, tag, this);
                            break;
                    }
                }
            } catch (JSONException e) {
                showAlert("Exception", "" + e.getMessage());
            }
        }
        // This line is reached on every path, including the JSON error, so the progress dialog
        // closes however the body turns out.
        dismissProgressDialog();
    }

    @Override
    public void onJudgeSelected(Document document) {

        // The three checks are independent ifs. Each one builds a URL from Uri.encode'd ids with
        // the raw user id appended, and starts the next screen with the same slide animation.
        if (statuteId != null && statuteId.length() > 0) {
            // The tapped document's name, not its id, is sent as idArt.
            String url = ApiUrls.statuteJudgementsUrl + Uri.encode(statuteId) + "&idArt=" + Uri.encode(document.getName()) + "&idUser=" + AppInfoStore.getInstance().getUserId();

            Intent intent = new Intent(BrowseDetailActivity.this, SearchJudgementActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("searchBy", statuteName + " Statute");
            intent.putExtra("headerText", statuteName.toLowerCase() + " statute & " + document.getName().toLowerCase() + " section");
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

        // Example: with subjectId "S1", no issue, and a tapped document whose id is "I7", the
        // request is browseByDecisionUrl + "S1&idIssue=I7&idUser=" + user id. This activity then
        // reopens with titleText "Decision", so onSuccess parses decisions.
        if (subjectId != null && subjectId.length() > 0 && issueId == null) {
            String url = ApiUrls.browseByDecisionUrl + Uri.encode(subjectId) + "&idIssue=" + Uri.encode(document.getId()) + "&idUser=" + AppInfoStore.getInstance().getUserId();

            Intent intent = new Intent(BrowseDetailActivity.this, BrowseDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("subjectId", subjectId);
            intent.putExtra("subjectName", subjectName);
            intent.putExtra("issueId", document.getId());
            intent.putExtra("issueName", document.getName());
            intent.putExtra("titleText", "Decision");
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

        if (issueId != null && issueId.length() > 0) {
            // Subject and issue are carried forward together with the tapped decision id.
            // subjectName and issueName are lowercased to build the header text.
            String url = ApiUrls.subjectJudgementsUrl + Uri.encode(subjectId) + "&idIssue=" + Uri.encode(issueId) + "&idDecision=" + Uri.encode(document.getId()) + "&idUser=" + AppInfoStore.getInstance().getUserId();

            Intent intent = new Intent(BrowseDetailActivity.this, SearchJudgementActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("subjectId", subjectId);
            intent.putExtra("subjectName", subjectName);
            intent.putExtra("issueId", issueId);
            intent.putExtra("issueName", issueName);
            intent.putExtra("searchBy", subjectName + " Subject");
            intent.putExtra("headerText", subjectName.toLowerCase() + " subject & " + issueName.toLowerCase() + " issue & " + document.getName().toLowerCase() + " decision");
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
}
