/*
 * Shows the list of judges, with a search box that filters it and links to other screens.
 * initViews builds the list. It either copies the shared ApiUrls.judges list or calls loadJudges,
 * which sends a GET to the browse-by-judges URL through JudgementFetcher with this activity as the
 * callback. onSuccess receives the raw body, rejects HTML error pages, checks the JSON status flag
 * and hands the body to JsonResponseParser. onResponse takes the parsed list, stores it, adds it
 * to the cache and refreshes the adapter on the UI thread. onError and onFailure only show an
 * alert and close the progress dialog.
 */
package com.fenmetro.spotlaw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.JudgeAdapter;
import app.callback.ApiCallback;
import app.callback.ResponseListener;
import app.model.Attachment;
import app.judgement.request.JudgementFetcher;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;

import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists judges. The fetched list is also kept in ApiUrls.judges, so opening this screen again
 * reuses it instead of calling the server.
 */
public class JudgesActivity extends BaseActivity implements ResponseListener, ApiCallback, View.OnClickListener {
    /**
     * Backing list for the adapter. A fetch replaces it with the parsed response list, and
     * clearing the search box restores the adapter to it.
     */
    private ArrayList<Attachment> judges;
    private JudgeAdapter judgesAdapter;
    private TextView judgesCountView;
    private DrawerLayout drawerLayout;
    private EditText searchEdit;

    /**
     * Sends the request only when online. Offline it does nothing, so the list stays empty and no
     * dialog or alert appears. A null user id signs the user out, although the id is not part of
     * this URL. The progress dialog opened here is closed by onSuccess, onError or onFailure.
     */
    private void loadJudges() {
        if (checkInternetConnection()) {
            String userId = AppInfoStore.getInstance().getUserId();
            if (userId != null) {
                showProgressDialog();
                Request.Builder builder = new Request.Builder();
                builder.url(ApiUrls.browseByJudgesUrl);
                builder.get();
                Request request = builder.build();
                JudgementFetcher fetcher = new JudgementFetcher();
                // This class never reads the identifier back; onSuccess treats any reply as the
                // judges list.
                fetcher.execute(request, JudgesActivity.this, "judgesRequest");
            } else {
                signOutAndFinish();
            }
        }
    }

    private void initViews() {
        drawerLayout = this.findViewById(R.id.drawer_layout);
        findViewById(R.id.ivMenu).setOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);
        judgesCountView = (TextView) findViewById(R.id.tvJudgesCount);
        judges = new ArrayList<>();
        // The adapter starts from the still-empty list, and every later change reaches it through
        // setJudges.
        judgesAdapter = new JudgeAdapter(judges, this, judgesCountView);
        RecyclerView rvJudgeList = (RecyclerView) findViewById(R.id.rvJudgesList);
        rvJudgeList.setLayoutManager(new LinearLayoutManager(this));
        rvJudgeList.setItemAnimator(new DefaultItemAnimator());
        rvJudgeList.setAdapter(judgesAdapter);

        // reuse the cached judges list when it was already loaded
        if (ApiUrls.judges.size() > 0) {
            // Copies the cached items instead of sharing the cache list, so the judges.clear() in
            // onResponse does not empty ApiUrls.judges.
            judges.addAll(ApiUrls.judges);
            judgesAdapter.setJudges(judges);
        } else
            loadJudges();

        // Colours the llJudges row, which is the one navigation row this screen sets no click
        // listener on.
        findViewById(R.id.llJudges).setBackgroundColor(getResources().getColor(R.color.judgementRowBgColor));

        searchEdit = findViewById(R.id.edtSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text goes through the adapter's filter. An empty box hands the full list
                // back with setJudges instead of filtering on an empty string.
                if (charSequence.length() > 0)
                    judgesAdapter.getFilter().filter(charSequence);
                else
                    judgesAdapter.setJudges(judges);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        findViewById(R.id.llJudgement).setOnClickListener(this);
        findViewById(R.id.llLandmarkJudgement).setOnClickListener(this);
        findViewById(R.id.llAdvanceSearch).setOnClickListener(this);
        findViewById(R.id.llBrowse).setOnClickListener(this);
        findViewById(R.id.llMyLibrary).setOnClickListener(this);
        findViewById(R.id.ivChat).setOnClickListener(this);
    }

    /**
     * Passes the text typed here to AdvanceSearchActivity in word-search mode. It then finishes
     * this screen, so back does not return here.
     */
    private void openAdvancedSearch() {
        Intent intent = new Intent(this, AdvanceSearchActivity.class);
        intent.putExtra("isOpenForWordSearch", true);
        intent.putExtra("searchText", searchEdit.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    public void onResponse(Object response, String identifier) {
        // Responses that are not a list are ignored. The new items are appended to the cache with
        // addAll. The adapter update is posted with runOnUiThread, so it runs on the UI thread
        // whichever thread delivers this callback.
        if (response instanceof ArrayList) {
            judges.clear();
            judges = (ArrayList<Attachment>) response;
            ApiUrls.judges.addAll(judges);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    judgesAdapter.setJudges(judges);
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
     * Used by the navigation clicks. It starts the target with the slide animation and finishes
     * this activity, so each target replaces this screen instead of stacking on it.
     */
    public void openActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each view given this listener in initViews has a case; llJudges has none because no
        // listener is set on it.
        switch (view.getId()) {
            case R.id.ivMenu:
                if (drawerLayout != null)
                    drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.ivSearch:
                openAdvancedSearch();
                break;
            case R.id.llJudgement:
                openActivity(HomeActivity.class);
                break;
            case R.id.llMyLibrary:
                openActivity(BookmarkCategoryActivity.class);
                break;
            case R.id.llBrowse:
                openActivity(BrowseActivity.class);
                break;
            case R.id.llAdvanceSearch:
                openActivity(AdvanceSearchActivity.class);
                break;
            case R.id.llLandmarkJudgement:
                openActivity(LandMarkJudgementActivity.class);
                break;
            case R.id.ivChat:
                openActivity(ChatbotActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judge);
        initViews();
    }

    @Override
    public void onSuccess(String response, String identifier) {
        // A body containing a 404 text or an <html> tag is treated as a server error page and is
        // never parsed as JSON.
        if (response.contains("404 Not Found") || response.contains("<html>")) {
            showAlert(getResources().getString(R.string.title404), getResources().getString(R.string.error_message404));
        } else {
            try {
                JSONObject object = new JSONObject(response);
                // getBoolean throws JSONException when status is missing or not a boolean. That
                // exception ends up in the Exception alert below.
                boolean responseStatus = object.getBoolean("status");
                if (responseStatus) {
                    JsonResponseParser parser = new JsonResponseParser();
                    // This activity is passed as the listener for the parsed result, which
                    // onResponse expects as an ArrayList of Attachment.
                    parser.parseJudges(response, "parseJudgesResponse", this);
                } else {
                    String message = object.getString("message");
                    showAlert("Failure", message);
                }
            } catch (JSONException e) {
                showAlert("Exception", "" + e.getMessage());
            }
        }
        // Runs after the error page, the failure status and the caught JSONException alike, so the
        // dialog from loadJudges closes in each of these cases.
        dismissProgressDialog();
    }
}
