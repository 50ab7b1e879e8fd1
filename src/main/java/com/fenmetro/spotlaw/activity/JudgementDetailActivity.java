/*
 * Shows one judgement in full, starting from the JudgementDetail passed as the "judgementInfo"
 * extra, which may hold only a few fields. onCreate requests the full record. onSuccess checks the
 * JSON status and hands the body to JsonResponseParser, which returns a JudgementDetail through
 * onResponse. onResponse merges that result into the held object and posts showJudgement to the UI
 * thread, which fills the counters, a title coloured for night mode, and row lists whose rows open
 * a search or another detail screen. Bookmark dialogs report back through onBookmarkAction. The
 * download button first sends a status request and then opens DownloadJudgementActivity.
 */
package com.fenmetro.spotlaw.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.callback.ApiCallback;
import app.callback.BookmarkActionListener;
import app.callback.ResponseListener;
import app.dialog.BookmarkCategoryDialog;
import app.dialog.UnbookmarkCategoryDialog;
import app.model.Appellant;
import app.model.BookmarkItem;
import app.model.Citation;
import app.model.Court;
import app.model.JudgementDetail;
import app.model.Link;
import app.model.Subject;
import app.judgement.request.JudgementFetcher;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.JsonResponseParser;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgementDetailActivity extends BaseActivity implements ResponseListener, ApiCallback, View.OnClickListener, BookmarkActionListener {
    /**
     * Starts as the intent extra and is completed in place by onResponse; every screen action
     * reads from it.
     */
    private JudgementDetail judgement;
    private DrawerLayout drawerLayout;
    private ImageView bookmarkIcon;
    /**
     * Set only when the download row is clicked and read later by openDownload, so it must be
     * assigned before the status request finishes.
     */
    private String downloadUrl;

    /**
     * Runs only from onResponse after the merge, so the coram, statute, subject and citation lists
     * it sizes are expected to be present.
     */
    private void showJudgement() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        bookmarkIcon = (ImageView) findViewById(R.id.ivBookmark);
        // Counts above zero switch the follow-up marker to the black circle and black text; at
        // zero the layout's own look stays.
        if (judgement.getFollowUpCount() > 0) {
            ((ImageView) findViewById(R.id.ivFollowUp)).setImageResource(R.drawable.circle_black);
            ((TextView) findViewById(R.id.tvFollowUpCount)).setTextColor(getResources().getColor(R.color.black));
        }

        if (judgement.getFollowInCount() > 0) {
            ((ImageView) findViewById(R.id.ivFollowIn)).setImageResource(R.drawable.circle_black);
            ((TextView) findViewById(R.id.tvFollowInCount)).setTextColor(getResources().getColor(R.color.black));
        }

        ((TextView) findViewById(R.id.tvFollowUpCount)).setText(judgement.getFollowUpCount() + "");
        ((TextView) findViewById(R.id.tvFollowInCount)).setText(judgement.getFollowInCount() + "");

        String viewTitle = null;
        // Masking uiMode leaves only the night bits; only UI_MODE_NIGHT_YES gets the light text
        // colours, and "no" or "undefined" both fall to the dark ones.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Appellant and respondent are embedded as HTML font tags and rendered with
                // Html.fromHtml, with a smaller grey " VS " between them.
                viewTitle = "<font color=#ffffff>" + judgement.getAppellant() + "</font>" +
                        "<font color=#E6E6E6><small> VS </small></font>" +
                        "<font color=#ffffff>" + judgement.getRespondent() + "</font>";

                break;
            default:
                viewTitle = "<font color=#0D1A2B>" + judgement.getAppellant() + "</font>" +
                        "<font color=#808080><small> VS </small></font>" +
                        "<font color=#0D1A2B>" + judgement.getRespondent() + "</font>";
                break;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(viewTitle));
        ((TextView) findViewById(R.id.tvDate)).setText(judgement.getDate());
        ((TextView) findViewById(R.id.tvFollowUpCountWithText)).setText("Follow Ups: (" + judgement.getFollowUpCount() + ")");
        ((TextView) findViewById(R.id.tvFollowInCountWithText)).setText("Follow Ins: (" + judgement.getFollowInCount() + ")");
        ((TextView) findViewById(R.id.tvCoramCountWithText)).setText("Coram " + judgement.getCoram().size() + " Hon'ble Justice(s)");
        ((TextView) findViewById(R.id.tvStatuteCountWithText)).setText("Statutes: (" + judgement.getStatutes().size() + ")");
        ((TextView) findViewById(R.id.tvSubjectCountWithText)).setText("Subjects: (" + judgement.getSubjects().size() + ")");
        ((TextView) findViewById(R.id.tvCitationCountWithText)).setText("Equivalent Citation: (" + judgement.getCitations().size() + ")");

        // Follow-ups and follow-ins share addFollowUps since both hold the same Subject rows; each
        // list gets its own empty message.
        LinearLayout llFollowUpContainer = (LinearLayout) findViewById(R.id.llFollowUpContainer);
        addFollowUps(judgement.getFollowUps(), llFollowUpContainer, "No Follow ups");
        LinearLayout llFollowInContainer = (LinearLayout) findViewById(R.id.llFollowInContainer);
        addFollowUps(judgement.getFollowIns(), llFollowInContainer, "No Follow ins");
        LinearLayout llCoramContainer = (LinearLayout) findViewById(R.id.llCoramContainer);
        addCoram(judgement.getCoram(), llCoramContainer, "Under progress");
        LinearLayout llStatuteContainer = (LinearLayout) findViewById(R.id.llStatuteContainer);
        addStatutes(judgement.getStatutes(), llStatuteContainer, "Under progress");
        LinearLayout llSubjectContainer = (LinearLayout) findViewById(R.id.llSubjectContainer);
        addSubjects(judgement.getSubjects(), llSubjectContainer, "Under progress");
        LinearLayout llCitationContainer = (LinearLayout) findViewById(R.id.llCitationContainer);
        addCitations(judgement.getCitations(), llCitationContainer, "Under progress");


        ((TextView) findViewById(R.id.tvSummary)).setText(judgement.getSummary());

        // Non-landmark judgements hide both the landmark row and its separate view.
        if (!judgement.isLandmark()) {
            findViewById(R.id.llLandMark).setVisibility(View.GONE);
            findViewById(R.id.landmarkView).setVisibility(View.GONE);
        }

        // The icon follows the merged isBookmarked flag; onBookmarkAction keeps it in step
        // afterwards.
        if (judgement.isBookmarked()) {
            bookmarkIcon.setImageResource(R.drawable.ic_bookmarked);
        }
        else {
            bookmarkIcon.setImageResource(R.drawable.ic_bookmark);
        }
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.llBookmark).setOnClickListener(this);
        findViewById(R.id.ivMenu).setOnClickListener(this);

        // The download row only gets a click listener when the file field is non-empty and not the
        // literal text "null"; otherwise tapping it does nothing.
        if (!judgement.getFile().isEmpty() && !judgement.getFile().equals("null")) {
            ((ImageView) findViewById(R.id.ivDownload)).setImageResource(R.drawable.ic_download);
            ((ImageView) findViewById(R.id.ivDownload)).setColorFilter(ContextCompat.getColor(JudgementDetailActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
            findViewById(R.id.llDownloadJudgement).setOnClickListener(this);
        }
    }

    /**
     * It can be reached from network callbacks as well, so starting the activity is posted to the
     * UI thread.
     */
    private void openDownload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent myIntent = new Intent(JudgementDetailActivity.this, DownloadJudgementActivity.class);
                myIntent.putExtra("judgementURL", downloadUrl);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Hold the last search URL and title built by a row click, then passed straight to openSearch.
     */
    private String searchUrl = "";
    private String searchTitle = "";

    /**
     * SearchJudgementActivity receives the ready-made request URL and a label for the search.
     */
    private void openSearch(String url, String title) {
        Intent i = new Intent(this, SearchJudgementActivity.class);
        i.putExtra("url", url);
        i.putExtra("searchBy", title);
        startActivity(i);
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }

    private void addCitations(final List<String> items, LinearLayout container, String emptyMessage) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                View followInLayout = getLayoutInflater().inflate(R.layout.citation_inner_layout, null);
                ((TextView) followInLayout.findViewById(R.id.tvTitle)).setText(items.get(i));

                // The row id is its index in items, so the shared click handler recovers the right
                // entry with view.getId(); with three citations the rows get ids 0, 1 and 2.
                followInLayout.setId(i);
                followInLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The citation text is appended to the search URL as it is, followed by
                        // the user id.
                        searchUrl = ApiUrls.searchByCitationUrl + items.get(view.getId()) + "&idUser=" + AppInfoStore.getInstance().getUserId();
                        searchTitle = items.get(view.getId()) + " Citation";
                        openSearch(searchUrl, searchTitle);
                    }
                });
                container.addView(followInLayout);
            }
        }
        else {
            addEmptyMessage(container, emptyMessage);
        }
    }

    /**
     * Used by every list when it is empty, so a section always shows something; "Under progress"
     * is passed for coram, statutes, subjects and citations.
     */
    private void addEmptyMessage(LinearLayout container, String message) {
        TextView messageView = new TextView(JudgementDetailActivity.this);
        messageView.setText(message);
        messageView.setPadding(25, 20, 25, 20);
        messageView.setTextSize(getResources().getDimension(R.dimen._5ssp));
        messageView.setTextColor(getResources().getColor(R.color.textColor));
        container.addView(messageView);
    }

    private void addFollowUps(final List<Subject> items, LinearLayout container, String emptyMessage) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                View followInLayout = getLayoutInflater().inflate(R.layout.judgement_details_followup_inner_layout, null);

                String viewText = null;
                // Night mode is checked again for each row and picks the same light or dark
                // colours as the main title, including the "Referred in para" line.
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        viewText = "<font color=#E6EFFB>" + items.get(i).getAppellant() + "</font>" +
                                "<font color=#E6E6E6><small> VS </small></font>" +
                                "<font color=#E6EFFB>" + items.get(i).getRespondent() + "</font>";
                        ((TextView) followInLayout.findViewById(R.id.tvTitle)).setText(Html.fromHtml(viewText));
                        ((TextView) followInLayout.findViewById(R.id.tvCitation)).setText(items.get(i).getCitation());
                        ((TextView) followInLayout.findViewById(R.id.tvParaRef)).setText(Html.fromHtml("<font color=#E6E6E6> Referred in para </font>" +
                                "<font color=#E6EFFB>" + items.get(i).getPara() + "</font>"));
                        break;
                    default:
                        viewText = "<font color=#0D1A2B>" + items.get(i).getAppellant() + "</font>" +
                                "<font color=#808080><small> VS </small></font>" +
                                "<font color=#0D1A2B>" + items.get(i).getRespondent() + "</font>";
                        ((TextView) followInLayout.findViewById(R.id.tvTitle)).setText(Html.fromHtml(viewText));
                        ((TextView) followInLayout.findViewById(R.id.tvCitation)).setText(items.get(i).getCitation());
                        ((TextView) followInLayout.findViewById(R.id.tvParaRef)).setText(Html.fromHtml("<font color=#808080> Referred in para </font>" +
                                "<font color=#0D1A2B>" + items.get(i).getPara() + "</font>"));
                        break;
                }
                // Same index-as-id scheme as the citation rows, so the click handler can look the
                // entry up in items.
                followInLayout.setId(i);
                followInLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a new detail screen for the linked judgement with only id,
                        // appellant and respondent set; that screen's onResponse fills in the
                        // rest.
                        Intent intent = new Intent(JudgementDetailActivity.this, JudgementDetailActivity.class);
                        JudgementDetail judgement = new JudgementDetail();
                        judgement.setId(items.get(view.getId()).getId());
                        judgement.setAppellant(items.get(view.getId()).getAppellant());
                        judgement.setRespondent(items.get(view.getId()).getRespondent());
                        intent.putExtra("judgementInfo", judgement);
                        startActivity(intent);
                    }
                });

                container.addView(followInLayout);
            }
        }
        else {
            addEmptyMessage(container, emptyMessage);
        }
    }

    /**
     * Each row shows the item's location, website and phone fields, while the click search uses
     * its name.
     */
    private void addCoram(final List<Court> items, LinearLayout container, String emptyMessage) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                View followInLayout = getLayoutInflater().inflate(R.layout.coram_inner_layout, null);
                ((TextView) followInLayout.findViewById(R.id.tvTitle)).setText(items.get(i).getLocation());
                ((TextView) followInLayout.findViewById(R.id.tvOpinion)).setText(items.get(i).getWebsite());
                ((TextView) followInLayout.findViewById(R.id.tvStatus)).setText(items.get(i).getPhone());

                followInLayout.setId(i);
                followInLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The judge search reuses judgementsByJudgeUrl with the item's name
                        // appended, and the title gets " Judge".
                        searchUrl = ApiUrls.judgementsByJudgeUrl + items.get(view.getId()).getName() + "&idUser=" + AppInfoStore.getInstance().getUserId();
                        searchTitle = items.get(view.getId()).getLocation() + " Judge";
                        openSearch(searchUrl, searchTitle);
                    }
                });

                container.addView(followInLayout);
            }
        }
        else {
            addEmptyMessage(container, emptyMessage);
        }
    }

    private void addStatutes(final List<Link> items, LinearLayout container, String emptyMessage) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                View followInLayout = getLayoutInflater().inflate(R.layout.statute_inner_layout, null);
                ((TextView) followInLayout.findViewById(R.id.tvTitle)).setText(items.get(i).getName());
                ((TextView) followInLayout.findViewById(R.id.tvArticle)).setText(items.get(i).getArticle());

                followInLayout.setId(i);
                followInLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The statute search sends the statute id, the article as idArt and the
                        // user id.
                        searchUrl = ApiUrls.judgementsByStatuteUrl + items.get(view.getId()).getId() + "&idArt=" + items.get(view.getId()).getArticle() + "&idUser=" + AppInfoStore.getInstance().getUserId();
                        searchTitle = items.get(view.getId()).getName() + " Statute";

                        openSearch(searchUrl, searchTitle);
                    }
                });

                container.addView(followInLayout);
            }
        }
        else {
            addEmptyMessage(container, emptyMessage);
        }
    }

    /**
     * Rows reuse the coram layout, showing the name, issue and decision in the title, opinion and
     * status views.
     */
    private void addSubjects(final List<Citation> items, LinearLayout container, String emptyMessage) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                View followInLayout = getLayoutInflater().inflate(R.layout.coram_inner_layout, null);
                ((TextView) followInLayout.findViewById(R.id.tvTitle)).setText(items.get(i).getName());
                ((TextView) followInLayout.findViewById(R.id.tvOpinion)).setText(items.get(i).getIssue());
                ((TextView) followInLayout.findViewById(R.id.tvStatus)).setText(items.get(i).getDecision());

                followInLayout.setId(i);

                followInLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The subject search passes the subject, issue and decision ids plus the
                        // user id.
                        searchUrl = ApiUrls.subjectJudgementsUrl + items.get(view.getId()).getId() + "&idIssue=" + items.get(view.getId()).getIssueId() + "&idDecision=" + items.get(view.getId()).getDecisionId() + "&idUser=" + AppInfoStore.getInstance().getUserId();
                        searchTitle = items.get(view.getId()).getName() + " Subject";

                        openSearch(searchUrl, searchTitle);
                    }
                });

                container.addView(followInLayout);
            }
        }
        else {
            addEmptyMessage(container, emptyMessage);
        }
    }

    private void updateDownloadStatus(String fileTitle) {
        // Titles longer than 30 characters lose their first 28; a 40-character title keeps its
        // last 12 characters, while one of 30 or fewer is sent unchanged.
        if (fileTitle.length() > 30) {
            fileTitle = fileTitle.substring(28, fileTitle.length());
        }

        Request.Builder builder = new Request.Builder();
        // The user id and the trimmed file title become path segments of the status URL.
        builder.url(ApiUrls.downloadUrl + AppInfoStore.getInstance().getUserId() + "/" + fileTitle);
        builder.get();
        Request request = builder.build();
        JudgementFetcher fetcher = new JudgementFetcher();
        // The "updateDownloadJudgementStatus" tag routes both success and failure of this request
        // to openDownload.
        fetcher.execute(request, JudgementDetailActivity.this, "updateDownloadJudgementStatus");
    }

    @Override
    public void onResponse(Object result, String tag) {
        // Lists such as follow-ups, statutes, subjects and the summary are always replaced, while
        // the fields below are only filled when missing.
        if (tag.equals("judgementDetails")) {
            JudgementDetail judgementData = (JudgementDetail) result;
            judgement.setFollowUps(judgementData.getFollowUps());
            judgement.setFollowIns(judgementData.getFollowIns());
            judgement.setStatutes(judgementData.getStatutes());
            judgement.setSubjects(judgementData.getSubjects());
            judgement.setSummary(judgementData.getSummary());

            // A missing coram marks a held object that was built with only a few fields, so the
            // coram, the counts derived from the list sizes, the date and the landmark flag come
            // from the response.
            if (judgement.getCoram() == null) {
                judgement.setCoram(judgementData.getCoram());
                judgement.setFollowUpCount(judgementData.getFollowUps().size());
                judgement.setFollowInCount(judgementData.getFollowIns().size());
                judgement.setDate(judgementData.getDate());
                judgement.setLandmark(judgementData.isLandmark());
            }

            // Citations are replaced when absent or when the count differs; with two held and
            // three received, the three are taken.
            if (judgement.getCitations() == null || judgement.getCitations().size() != judgementData.getCitations().size()) {
                judgement.setCitations(judgementData.getCitations());
            }
            // Bookmark state is copied only once, so changes made through onBookmarkAction are not
            // overwritten here.
            if (judgement.getBookmarkCategories() == null) {
                judgement.setBookmarked(judgementData.isBookmarked());
                judgement.setBookmarkCategories(judgementData.getBookmarkCategories());
            }
            if(judgement.getFile()==null){
                judgement.setFile(judgementData.getFile());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showJudgement();
                }
            });
        }
    }

    @Override
    public void onError(String title, String message, String tag) {
        showAlert(title, message);
        dismissProgressDialog();
    }

    @Override
    public void onFailure(String message, String tag) {
        // A failed status update still opens the download screen without an alert; other failures
        // show the message and close the dialog.
        if (tag.equals("updateDownloadJudgementStatus")) {
            openDownload();
        }
        else {
            showAlert("Error", message);
            dismissProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivMenu:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.llBookmark:
                // Bookmarked judgements open the removal dialog with the category titles copied
                // into Appellant objects; others open the add dialog. This activity is passed as
                // the BookmarkActionListener in both cases.
                if (judgement.isBookmarked()) {
                    List<Appellant> categoryList = new ArrayList<>();
                    for (int i = 0; i < judgement.getBookmarkCategories().size(); i++) {
                        Appellant category = new Appellant();
                        category.setTitle(judgement.getBookmarkCategories().get(i).getTitle());
                        categoryList.add(category);
                    }
                    new UnbookmarkCategoryDialog(this, judgement.getId(), this, categoryList).show();
                }
                else {
                    new BookmarkCategoryDialog(this, judgement.getId(), this).show();
                }
                break;
            case R.id.llDownloadJudgement:
                downloadUrl = ApiUrls.siteRootUrl + judgement.getFile();
                if (!downloadUrl.startsWith("http://") && !downloadUrl.startsWith("https://"))
                    showAlert("Error", "Judgement url is not correct.");
                else {
                    updateDownloadStatus(judgement.getFile());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judgement_detail);
        judgement = (JudgementDetail) getIntent().getSerializableExtra("judgementInfo");

        // A missing user id signs out at once; otherwise the dialog opened here is closed by
        // onSuccess, onError or onFailure.
        if (AppInfoStore.getInstance().getUserId() != null) {
            showProgressDialog();
            JudgementFetcher judgementFetcher = new JudgementFetcher();
            judgementFetcher.fetchJudgement(judgement.getId(), this);
        }
        else {
            signOutAndFinish();
        }
    }

    @Override
    public void onSuccess(String result, String tag) {
        // An HTML page or "404 Not Found" body is treated as a missing endpoint instead of being
        // parsed.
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
                    if (tag.equals("judgementDetails")) {
                        // The last parser argument is true exactly when the held judgement has no
                        // coram yet, which is the same test onResponse uses to fill the extra
                        // fields.
                        if (judgement.getCoram() != null) {
                            JsonResponseParser responseParser = new JsonResponseParser();
                            responseParser.parseJudgementFull(result, tag, this, false);
                        }
                        else {
                            JsonResponseParser responseParser = new JsonResponseParser();
                            responseParser.parseJudgementFull(result, tag, this, true);
                        }
                    }
                    else if (tag.equals("updateDownloadJudgementStatus")) {
                        openDownload();
                    }
                }
            }
            catch (JSONException e) {
                showAlert("Exception", e.getMessage() + "");
            }
        }
        // Runs after every branch, including JSON errors, so the progress dialog always closes.
        dismissProgressDialog();
    }

    @Override
    public void onBookmarkAction(String action, String categoryName) {
        List<BookmarkItem> items;
        switch (action) {
            // Clears the bookmarked flag and icon, then drops the named category; with a single
            // category the list is emptied whatever the name.
            case "removeBookmark":
                judgement.setBookmarked(false);
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark);
                items = judgement.getBookmarkCategories();
                if (items.size() == 1) {
                    items.clear();
                    judgement.setBookmarkCategories(items);
                }
                else {
                    // Only the first category whose title matches is removed; with [A, B] and "B"
                    // the list becomes [A], and an unknown name leaves it unchanged.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getTitle().equals(categoryName)) {
                            items.remove(i);
                            judgement.setBookmarkCategories(items);
                            break;
                        }
                    }
                    judgement.setBookmarkCategories(items);
                }
                break;

            // Same list update as removeBookmark but the bookmarked flag and icon are left as they
            // were.
            case "removeSelectedBookmarkJudgement":
                items = judgement.getBookmarkCategories();
                if (items.size() == 1) {
                    items.clear();
                    judgement.setBookmarkCategories(items);
                }
                else {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getTitle().equals(categoryName)) {
                            items.remove(i);
                            judgement.setBookmarkCategories(items);
                            break;
                        }
                    }
                    judgement.setBookmarkCategories(items);
                }
                break;

            case "addBookmark":
                judgement.setBookmarked(true);
                bookmarkIcon.setImageResource(R.drawable.ic_bookmarked);
                BookmarkItem bookmarkItem = new BookmarkItem();
                bookmarkItem.setId(judgement.getId());
                bookmarkItem.setTitle(categoryName);

                // The new category, carrying the judgement id and the chosen title, is appended to
                // the existing list, or to a new one when there is none.
                if (judgement.getBookmarkCategories() != null) {
                    items = judgement.getBookmarkCategories();
                }
                else {
                    items = new ArrayList<>();
                }
                items.add(bookmarkItem);
                judgement.setBookmarkCategories(items);
                break;
        }
    }
}
