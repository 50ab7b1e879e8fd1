/*
 * Shows the landmark judgements for the signed-in user, with a search box that filters them and a
 * drawer of links to other screens. initViews builds the adapter. It either refills it from
 * ApiUrls.landmarkJudgements and ApiUrls.landmarkJudgementsTotal or calls loadJudgements, which
 * sends a GET to the landmark URL with the user id appended. onSuccess checks the reply, saves the
 * total count into the field and the shared total, and hands the body to JsonResponseParser.
 * onResponse then replaces the local list and the cache and updates the adapter on the UI thread.
 * The adapter also receives this activity as a LoadListener, and onLoaded sends the request again.
 */
package com.fenmetro.spotlaw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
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
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;
import com.fenmetro.spotlaw.utility.KeyboardHider;

import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists landmark judgements. The list and its total are cached in ApiUrls.landmarkJudgements and
 * ApiUrls.landmarkJudgementsTotal, so coming back to this screen skips the request.
 */
public class LandMarkJudgementActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ApiCallback, LoadListener {
    /**
     * Backing list for the adapter. Each parsed response replaces it, and clearing the search box
     * restores the adapter to it.
     */
    private ArrayList<JudgementDetail> judgements;
    private JudgementListAdapter judgementsAdapter;
    /**
     * Server total read from the Total Judgements key. It is zero until onSuccess or the cache
     * branch sets it, and it is passed along with every setJudgements call.
     */
    private int totalJudgements;
    private DrawerLayout drawerLayout;
    private TextView countView, noJudgementsView;
    private EditText searchEdit;

    /**
     * Offline it does nothing, and a null user id signs the user out. The id is concatenated
     * straight onto landmarkJudgementsUrl with no separator added here, so any separator must
     * already end the base URL.
     */
    private void loadJudgements() {
        if (checkInternetConnection()) {
            String userId = AppInfoStore.getInstance().getUserId();
            if (userId != null) {
                showProgressDialog();
                Request.Builder builder = new Request.Builder();
                builder.url(ApiUrls.landmarkJudgementsUrl + AppInfoStore.getInstance().getUserId());
                builder.get();
                Request request = builder.build();
                JudgementFetcher fetcher = new JudgementFetcher();
                // judgementRequest is the identifier that onSuccess and onResponse test before
                // they act.
                fetcher.execute(request, LandMarkJudgementActivity.this, "judgementRequest");
            } else {
                signOutAndFinish();
            }
        }
    }

    private void initViews() {
        drawerLayout = this.findViewById(R.id.drawer_layout);
        findViewById(R.id.ivMenu).setOnClickListener(this);
        countView = (TextView) findViewById(R.id.tvJudgementCount);
        RelativeLayout layout = findViewById(R.id.rlOuterLayout);
        searchEdit = (EditText) findViewById(R.id.edtSearch);
        noJudgementsView = (TextView) findViewById(R.id.tvNoJudgements);
        findViewById(R.id.llJudgement).setOnClickListener(this);
        findViewById(R.id.llJudges).setOnClickListener(this);
        findViewById(R.id.llAdvanceSearch).setOnClickListener(this);
        findViewById(R.id.llBrowse).setOnClickListener(this);
        findViewById(R.id.llMyLibrary).setOnClickListener(this);
        findViewById(R.id.ivChat).setOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);

        // Colours the landmark row, which is the one drawer entry this screen gives no click
        // listener.
        findViewById(R.id.llLandmarkJudgement).setBackgroundColor(getResources().getColor(R.color.judgementRowBgColor));
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rvJudgementList);
        judgements = new ArrayList<>();
        // totalJudgements is still zero at this point. The cache branch and onSuccess set it only
        // afterwards, and the real total reaches the adapter through setJudgements.
        judgementsAdapter = new JudgementListAdapter(judgements, this, this, countView, "Showing ", totalJudgements);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(judgementsAdapter);
        // reuse the cached landmark judgements when they were already loaded
        if (ApiUrls.landmarkJudgements.size() == 0)
            loadJudgements();
        else {
            // The cache branch restores both the items and the stored total, so the count is right
            // without a request. notifyDataSetChanged follows setJudgements to redraw the rows.
            judgements.clear();
            judgements.addAll(ApiUrls.landmarkJudgements);
            totalJudgements = ApiUrls.landmarkJudgementsTotal;
            judgementsAdapter.setJudgements(judgements, totalJudgements);
            judgementsAdapter.notifyDataSetChanged();
        }
        KeyboardHider.INSTANCE.setupHideKeyboardOnTouch(this, layout);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text is filtered by the adapter. Empty text resets the adapter to the
                // full list together with the stored total.
                if (charSequence.length() > 0)
                    judgementsAdapter.getFilter().filter(charSequence);
                else
                    judgementsAdapter.setJudgements(judgements, totalJudgements);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Starts a navigation target with the slide animation and finishes this screen, so the target
     * replaces it instead of stacking on it.
     */
    private void openActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    /**
     * Carries the typed text into AdvanceSearchActivity in word-search mode and closes this
     * screen.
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
        // Only replies tagged judgementRequest that hold a list are applied; anything else is
        // ignored.
        if (identifier.equals("judgementRequest"))
            if (response instanceof ArrayList) {
                judgements.clear();
                judgements = (ArrayList<JudgementDetail>) response;
                // The cache is cleared before it is refilled, so it mirrors the latest response
                // instead of adding to earlier results.
                ApiUrls.landmarkJudgements.clear();
                ApiUrls.landmarkJudgements.addAll(judgements);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        judgementsAdapter.setJudgements(judgements, totalJudgements);
                        // An empty result hides the count view and shows the no-judgements message
                        // in its place.
                        if (judgements.size() == 0) {
                            noJudgementsView.setVisibility(View.VISIBLE);
                            countView.setVisibility(View.GONE);
                        }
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
     * LoadListener callback; the adapter is the only object here that receives this listener. It
     * repeats loadJudgements, including its online check, user check and progress dialog.
     */
    @Override
    public void onLoaded() {
        loadJudgements();
    }

    @Override
    public void onClick(View view) {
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
            case R.id.llJudges:
                openActivity(JudgesActivity.class);
                break;
            case R.id.ivChat:
                openActivity(ChatbotActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
    }

    @Override
    public void onSuccess(String response, String identifier) {
        // A body containing a 404 text or an <html> tag is shown as the not-found alert and is not
        // parsed.
        if (response.contains("404 Not Found") || response.contains("<html>")) {
            showAlert(getResources().getString(R.string.title404), getResources().getString(R.string.error_message404));
        } else {
            try {
                JSONObject object = new JSONObject(response);
                boolean responseStatus = object.getBoolean("status");
                if (responseStatus) {
                    if (identifier.equals("judgementRequest")) {
                        // The total is stored before parsing, so it is already in the field and
                        // the cache when onResponse hands it to the adapter. If the key is absent,
                        // getInt throws JSONException, which skips parsing and shows the Exception
                        // alert.
                        totalJudgements = object.getInt("Total Judgements");
                        ApiUrls.landmarkJudgementsTotal = totalJudgements;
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
        // Reached after every branch above, including the caught JSONException, so the dialog from
        // loadJudgements closes even when the reply is rejected.
        dismissProgressDialog();
    }
}
