/*
 * Home screen: lists the signed-in user's judgements with a search filter, offers tiles that open
 * other screens, and runs a daily app version check. setupViews either fetches the list through
 * JudgementFetcher or reuses the static cache in ApiUrls. onSuccess records the total from the
 * fetched body and hands parsing to JsonResponseParser. onResponse then puts the parsed list into
 * the adapter and the cache. The version check reads the store page in an AsyncTask and, on a
 * mismatch, shows ConfirmDialog2, whose answer returns through onConfirmResult. The date-time
 * value in AppInfoStore decides when the next check may run.
 */
package com.fenmetro.spotlaw.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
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

import app.callback.ApiCallback;
import app.callback.ConfirmListener;
import app.callback.LoadListener;
import app.callback.ResponseListener;
import app.dialog.ConfirmDialog2;
import app.judgement.request.JudgementFetcher;
import app.model.JudgementDetail;
import app.ui.list.JudgementListAdapter;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;
import com.fenmetro.spotlaw.utility.KeyboardHider;

import okhttp3.Request;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ApiCallback, LoadListener,
        ConfirmListener {
    private DrawerLayout drawerLayout;

    private EditText searchEdit;
    private TextView noJudgementsText, judgementCountText;

    /**
     * The working list handed to the adapter. onResponse replaces it with the parsed list, and the
     * search box restores it when cleared.
     */
    private ArrayList<JudgementDetail> judgements;
    private JudgementListAdapter judgementAdapter;

    /**
     * Holds the value of "Total Judgements" from the last response, or the cached total. It is
     * still 0 when the adapter is first built.
     */
    private int totalJudgements;

    private void checkAppVersion() {
        // This stays "" if the package lookup fails, so any version found on the store page then
        // counts as different.
        String currentVersion = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        new VersionCheckTask(currentVersion).execute();
    }

    /**
     * doInBackground reads the page off the main thread, and onPostExecute reacts on the main
     * thread. latestVersion stays "" unless a version is found.
     */
    private class VersionCheckTask extends AsyncTask<String, String, String> {
        String currentVersion = "", latestVersion = "";

        public VersionCheckTask(String version) {
            currentVersion = version;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Reads the published version from the store page (the system property "judgements.store"
            // points it at another host)
            String userAgent = "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6";

            try {
                Connection connection = Jsoup.connect(System.getProperty("judgements.store", "https://play.google.com/") + "store/apps/details?id="+getApplicationContext().getPackageName()+"&hl=en");
                // 30 * 1000 ms sets a 30-second request timeout.
                connection.timeout(30 * 1000);
                connection.userAgent(userAgent);
                connection.referrer("http://www.google.com");
                Element doc = connection.get();
                if (doc != null) {
                    // latestVersion ends up as the own text of the last sibling visited across all
                    // matches. It stays "" when no element contains "Current Version".
                    for (Element versionElement : doc.getElementsContainingOwnText("Current Version")) {
                        if (versionElement.siblingElements() != null) {
                            for (Element version : versionElement.siblingElements()){
                                latestVersion = version.ownText();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                // A network failure leaves latestVersion as "", which onPostExecute treats as no
                // answer.
                e.printStackTrace();
            }
            return latestVersion;
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty string means no version was read. The code then stores now plus one day,
            // and the gate in setupViews adds another day. Example: if the value is stored as T +
            // 86,400,000 ms, a check runs only once now passes T + 172,800,000 ms.
            if (!s.equalsIgnoreCase("")) {
                // Whole strings are compared, ignoring case, so any difference shows the dialog,
                // including an older store version. When the versions match, nothing is stored, so
                // the next creation of the home screen checks again.
                if (!currentVersion.equalsIgnoreCase(s)) {
                    ConfirmDialog2 dialog = new ConfirmDialog2(
                            HomeActivity.this,
                            "There is newer version of this application available, click Ok to upgrade now.", HomeActivity.this);
                    dialog.show();
                }
            } else {
                // 60 * 60 * 24 * 1000 = 86,400,000 ms, which is one day and still fits in an int
                // before it is added to the long.
                AppInfoStore.getInstance().setDateTime(System.currentTimeMillis() + (60 * 60 * 24 * 1000));
            }
        }
    }

    private void fetchJudgements() {
        if (checkInternetConnection()) {
            // Here the progress dialog appears only once a user id is known. Without a user id the
            // session is signed out.
            if (AppInfoStore.getInstance().getUserId() != null) {
                showProgressDialog();
                Request.Builder builder = new Request.Builder();
                // The user id is appended to the per-user URL without encoding.
                builder.url(ApiUrls.judgementsByUserUrl + AppInfoStore.getInstance().getUserId());
                builder.get();
                Request request = builder.build();
                JudgementFetcher fetcher = new JudgementFetcher();
                fetcher.execute(request, this, "judgementRequest");
            } else {
                signOutAndFinish();
            }
        }
    }

    private void setupViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        RelativeLayout rlOuterLayout = (RelativeLayout) findViewById(R.id.rlOuterLayout);

        searchEdit = (EditText) findViewById(R.id.edtSearch);
        noJudgementsText = (TextView) findViewById(R.id.tvNoJudgements);
        judgementCountText = (TextView) findViewById(R.id.tvJudgementCount);

        findViewById(R.id.llLandmarkJudgement).setOnClickListener(this);
        findViewById(R.id.llJudges).setOnClickListener(this);
        findViewById(R.id.llAdvanceSearch).setOnClickListener(this);
        findViewById(R.id.llBrowse).setOnClickListener(this);
        findViewById(R.id.llMyLibrary).setOnClickListener(this);
        findViewById(R.id.ivMenu).setOnClickListener(this);
        findViewById(R.id.ivChat).setOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);

        findViewById(R.id.llJudgement).setBackgroundColor(getResources().getColor(R.color.judgementRowBgColor));

        judgements = new ArrayList<>();
        // "Showing " is passed along with the total for the count text. On a fresh screen
        // totalJudgements is still 0 here, and the real total arrives later through setJudgements.
        judgementAdapter = new JudgementListAdapter(judgements, this, this, judgementCountText, "Showing ", totalJudgements);
        RecyclerView rvJudgementList = (RecyclerView) findViewById(R.id.rvJudgementList);
        RecyclerView.LayoutManager mManager = new LinearLayoutManager(this);
        rvJudgementList.setLayoutManager(mManager);
        rvJudgementList.setItemAnimator(new DefaultItemAnimator());
        rvJudgementList.setAdapter(judgementAdapter);

        // Reuse the cached list if it was already loaded
        if (ApiUrls.userJudgements.size() == 0) {
            fetchJudgements();
        } else {
            // The static ApiUrls.userJudgements holds the last fetched list and userJudgementsTotal
            // holds its total. Both are filled by onSuccess and onResponse, so returning to this
            // screen makes no new request.
            judgements.clear();
            judgements.addAll(ApiUrls.userJudgements);

            totalJudgements = ApiUrls.userJudgementsTotal;
            judgementAdapter.setJudgements(judgements, totalJudgements);
            judgementAdapter.notifyDataSetChanged();
        }

        // A touch on the outer layout hides the keyboard.
        KeyboardHider.INSTANCE.setupHideKeyboardOnTouch(this, rlOuterLayout);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text filters the list. Clearing the box restores the full list with
                // its total.
                if (charSequence.length() > 0) {
                    judgementAdapter.getFilter().filter(charSequence);
                } else {
                    judgementAdapter.setJudgements(judgements, totalJudgements);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Check for a newer app version at most once a day
        try {
            long dateTime = AppInfoStore.getInstance().getDateTime();
            long todayTimestamp = System.currentTimeMillis();
            // The check runs only when more than a day (86,400,000 ms) has passed since the stored
            // value. Example: with T stored, the check runs at T + 90,000,000 but is skipped at T
            // + 80,000,000.
            if (dateTime + (60 * 60 * 24 * 1000) < todayTimestamp) {
                checkAppVersion();
            }
        } catch (Exception e) {
            // Any exception while reading the stored value simply skips the check.
            e.getMessage();
        }
    }

    private void openAdvanceSearch() {
        Intent intent = new Intent(this, AdvanceSearchActivity.class);
        intent.putExtra("isOpenForWordSearch", true);
        // The typed text is sent along with the word-search flag. Home is finished afterwards, so
        // it is not kept under the new screen.
        intent.putExtra("searchText", searchEdit.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    public void onResponse(Object response, String tag) {
        if (tag.equals("judgementRequest")) {
            if (response instanceof ArrayList) {
                judgements.clear();
                judgements = (ArrayList<JudgementDetail>) response;

                // The static cache gets a copy of the parsed items, so the next HomeActivity shows
                // them without fetching.
                ApiUrls.userJudgements.clear();
                ApiUrls.userJudgements.addAll(judgements);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        judgementAdapter.setJudgements(judgements, totalJudgements);
                        // An empty result swaps the count line for the no-judgements message.
                        if (judgements.size() == 0) {
                            noJudgementsText.setVisibility(View.VISIBLE);
                            judgementCountText.setVisibility(View.GONE);
                        }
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
    public void onLoaded() {
        fetchJudgements();
    }

    @Override
    public void onConfirmResult(String response, String tag) {
        // "yes" opens the store app through the market: scheme, falls back to the web store page
        // when no app handles that scheme, and then closes home. Any other answer postpones the
        // next check by the same two days as in onPostExecute.
        if (response.equals("yes")) {
            final String appPackageName = getApplicationContext().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            finish();
        } else {
            AppInfoStore.getInstance().setDateTime(System.currentTimeMillis() + (60 * 60 * 24 * 1000));
        }
    }

    /**
     * Home is finished after the new screen starts, so it is not left on the back stack.
     */
    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    public void onClick(View view) {
        Class cls;
        // Each tile picks a target class and falls through to openActivity. The search and menu
        // icons are handled in place and return early, and unknown ids do nothing.
        switch (view.getId()) {
            case R.id.llAdvanceSearch:
                cls = AdvanceSearchActivity.class;
                break;
            case R.id.llLandmarkJudgement:
                cls = LandMarkJudgementActivity.class;
                break;
            case R.id.llJudges:
                cls = JudgesActivity.class;
                break;
            case R.id.llBrowse:
                cls = BrowseActivity.class;
                break;
            case R.id.llMyLibrary:
                cls = BookmarkCategoryActivity.class;
                break;
            case R.id.ivChat:
                cls = ChatbotActivity.class;
                break;
            case R.id.ivSearch:
                openAdvanceSearch();
                return;
            case R.id.ivMenu:
                if (drawerLayout != null) {
                    // Opens the drawer from the left edge. The null check covers a layout that has
                    // no drawer.
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return;
            default:
                return;
        }
        openActivity(cls);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setupViews();
    }

    @Override
    public void onSuccess(String response, String tag) {
        if (response.contains("404 Not Found") || response.contains("<html>")) {
            showAlert(getResources().getString(R.string.title404), getResources().getString(R.string.error_message404));
        } else {
            try {
                JSONObject jObject = new JSONObject(response);
                boolean status = jObject.getBoolean("status");
                if (!status) {
                    showAlert("Failure", jObject.getString("message"));
                } else {
                    if (tag.equals("judgementRequest")) {
                        // A missing "Total Judgements" key throws and shows the exception alert,
                        // and nothing is parsed. The total is stored in the field and in the
                        // static cache before parsing, so onResponse already has it.
                        totalJudgements = jObject.getInt("Total Judgements");
                        ApiUrls.userJudgementsTotal = totalJudgements;
                        new JsonResponseParser().parseJudgements(response, tag, this);
                    }
                }
            } catch (JSONException e) {
                showAlert("Exception", "" + e.getMessage());
            }
        }
        dismissProgressDialog();
    }
}
