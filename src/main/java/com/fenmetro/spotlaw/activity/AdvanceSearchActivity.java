/*
 * Lets the user pick a search type from a spinner (appellant, respondent, citation, word or date)
 * and then either fetch a list of names or open a judgement results screen with a built query URL.
 * onCreate reads the launch extras and setupViews wires every view, with this activity as the
 * listener for each. Choosing a spinner item calls selectSearchType, which records the type in
 * searchType and shows the matching input area; either search button then calls performSearch,
 * which branches on that field. Name searches go out through JudgementFetcher with a tag,
 * onSuccess checks the reply and hands it to JsonResponseParser along with this activity, and
 * onResponse puts lists arriving under the same tags into the shared persons or citations list and
 * its adapter. Tapping a listed name or citation opens a further screen.
 */
package com.fenmetro.spotlaw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.AppellantAdapter;
import app.ui.list.CitationAdapter;
import app.ui.list.StringSpinnerAdapter;
import app.callback.ApiCallback;
import app.callback.ResponseListener;
import app.dialog.DatePickerDialog;
import app.dialog.MessageDialog;
import app.model.Appellant;
import app.model.JudgementDetail;
import app.model.JudgementInfo;
import app.judgement.request.JudgementFetcher;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.JsonResponseParser;
import com.fenmetro.spotlaw.utility.KeyboardHider;

import okhttp3.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for network results, parsed lists, clicks, date-field touches
 * and list item taps, so each callback below must tell its source apart by tag or view id.
 */
public class AdvanceSearchActivity extends BaseActivity implements ResponseListener, ApiCallback, View.OnClickListener, View.OnTouchListener, AppellantAdapter.OnAppellantClickListener, CitationAdapter.OnCitationClickListener {

    private DrawerLayout drawerLayout;
    private Spinner searchTypeSpinner;
    /**
     * Spinner labels. Their positions matter: 0 is a placeholder that selectSearchType skips, and
     * setupViews selects 4 to mean "Word". The strings must also match the switch cases in
     * selectSearchType and performSearch exactly.
     */
    private List<String> searchTypes;
    private LinearLayout dateLayout;
    protected EditText startDateInput;
    protected EditText endDateInput;
    private EditText searchInput;
    private RecyclerView resultsList;
    /**
     * Backs both appellant and respondent results through personAdapter. onResponse replaces the
     * reference with the parsed list, so later clear() calls act on whichever list was handed to
     * the adapter last.
     */
    private List<Appellant> persons = new ArrayList<>();
    /**
     * Backs citation results through citationAdapter, and onResponse replaces it the same way as
     * persons.
     */
    private List<JudgementInfo> citations = new ArrayList<>();
    private RelativeLayout searchLayout;
    private AppellantAdapter personAdapter;
    private CitationAdapter citationAdapter;
    private LinearLayout hintLayout;
    /**
     * Empty until a non-placeholder item is chosen, and performSearch does nothing while it
     * matches no case. selectSearchType compares it with the new type to decide whether to wipe
     * the input and the result lists.
     */
    private String searchType = "";
    private TextView hintText;
    /**
     * Set when a date picker opens and cleared two seconds later by a posted Runnable. onTouch
     * checks it because one tap sends several touch events, and without the flag each could open
     * its own picker.
     */
    private boolean isDatePickerOpen;

    /**
     * Left-pads single digits, so 3 gives "03" while 12 stays "12". It is used for the month and
     * day in showDatePicker.
     */
    private String padTwoDigits(int value) {
        return value > 9 ? value + "" : "0" + value;
    }

    /**
     * Uses the device's default locale and time zone, and is used only in onTouch to parse the
     * fixed earliest selectable date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch extras are read before setupViews because setupViews checks
        // openedForWordSearch to preselect the Word type.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);
        // Both extras are read only when the flag extra is present. Otherwise the field defaults
        // set further down stay in place: false and an empty string.
        if (this.getIntent().hasExtra("isOpenForWordSearch")) {
            openedForWordSearch = this.getIntent().getBooleanExtra("isOpenForWordSearch", false);
            initialSearchText = this.getIntent().getStringExtra("searchText");
        }
        setupViews();


    }

    /**
     * Makes no request while checkInternetConnection reports no connection. Otherwise it shows the
     * progress dialog, which onSuccess, onError and onFailure each dismiss. The "getAppellantList"
     * tag tells onSuccess and onResponse how to handle the reply.
     */
    private void searchAppellant(String input) {
        if (checkInternetConnection()) {
            showProgressDialog();
            Request.Builder builder = new Request.Builder();
            builder.url(ApiUrls.appellantListUrl + input);
            builder.get();
            Request request = builder.build();
            JudgementFetcher fetcher = new JudgementFetcher();
            fetcher.execute(request, AdvanceSearchActivity.this, "getAppellantList");
        }
    }

    /**
     * Same as searchAppellant, but uses the respondent URL and the "getRespondentList" tag, so
     * replies are parsed with parseRespondents and the adapter is labelled "Respondent".
     */
    private void searchRespondent(String input) {
        if (checkInternetConnection()) {
            showProgressDialog();
            Request.Builder builder = new Request.Builder();
            builder.url(ApiUrls.respondentListUrl + input);
            builder.get();
            Request request = builder.build();
            JudgementFetcher fetcher = new JudgementFetcher();
            fetcher.execute(request, AdvanceSearchActivity.this, "getRespondentList");
        }
    }

    /**
     * The order set here fixes the spinner positions. selectSearchType looks up the label by
     * position, and setupViews relies on "Word" being at index 4.
     */
    private void populateSearchTypes() {
        searchTypes = new ArrayList<>();
        searchTypes.add("Select Search Type");
        searchTypes.add("Appellant");
        searchTypes.add("Respondent");
        searchTypes.add("Citation");
        searchTypes.add("Word");
        searchTypes.add("Date");


    }

    /**
     * populateSearchTypes must run first because the spinner adapter is built from searchTypes.
     * Both result adapters are created once here and swapped onto the shared RecyclerView later.
     */
    private void setupViews() {
        populateSearchTypes();
        drawerLayout = findViewById(R.id.drawer_layout);

        findViewById(R.id.ivMenu).setOnClickListener(AdvanceSearchActivity.this);

        StringSpinnerAdapter adapter = new StringSpinnerAdapter(AdvanceSearchActivity.this, searchTypes);
        searchTypeSpinner = findViewById(R.id.spSelectSearchType);
        searchLayout = findViewById(R.id.rlSearchLayout);
        searchInput = findViewById(R.id.edtSearch);
        findViewById(R.id.ivCancel).setOnClickListener(AdvanceSearchActivity.this);
        hintText = findViewById(R.id.tvSearchHint);
        hintLayout = findViewById(R.id.llHint);
        findViewById(R.id.llAdvanceSearch).setBackgroundColor(getResources().getColor(R.color.judgementRowBgColor));
        searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The spinner can report a null view. Only a real selection clears the background
                // of the row's first child and runs selectSearchType.
                if (view != null) {
                    ((ViewGroup) view).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.transparent));
                    selectSearchType(position);
                }
                // The placeholder hides all three input areas but leaves searchType as it was. A
                // tap on the search button can therefore still run the last chosen type's search.
                if (position == 0) {
                    hintLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    dateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        searchTypeSpinner.setAdapter(adapter);
        dateLayout = findViewById(R.id.llDate);
        startDateInput = findViewById(R.id.edtStartDate);
        endDateInput = findViewById(R.id.edtEndDate);
        startDateInput.setOnTouchListener(AdvanceSearchActivity.this);
        endDateInput.setOnTouchListener(AdvanceSearchActivity.this);
        // The adapters hold the same list objects as persons and citations, and replaceItems is
        // used whenever those fields are reassigned.
        personAdapter = new AppellantAdapter(persons, this, AdvanceSearchActivity.this);
        citationAdapter = new CitationAdapter(citations, this, AdvanceSearchActivity.this);
        resultsList = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AdvanceSearchActivity.this);
        resultsList.setLayoutManager(layoutManager);
        resultsList.setItemAnimator(new DefaultItemAnimator());
        // The list starts on personAdapter, and selectSearchType and onResponse swap it to
        // citationAdapter when needed.
        resultsList.setAdapter(personAdapter);
        findViewById(R.id.ivChat).setOnClickListener(AdvanceSearchActivity.this);
        findViewById(R.id.tvSearch).setOnClickListener(AdvanceSearchActivity.this);
        findViewById(R.id.tvSearch1).setOnClickListener(AdvanceSearchActivity.this);
        findViewById(R.id.llJudgement).setOnClickListener(AdvanceSearchActivity.this);
        findViewById(R.id.llLandmarkJudgement).setOnClickListener(AdvanceSearchActivity.this);
        findViewById(R.id.llJudges).setOnClickListener(AdvanceSearchActivity.this);
        findViewById(R.id.llMyLibrary).setOnClickListener(AdvanceSearchActivity.this);
        findViewById(R.id.llBrowse).setOnClickListener(AdvanceSearchActivity.this);
        LinearLayout mainLayout = findViewById(R.id.llOuterLayout);
        // Hands the outermost layout to KeyboardHider so touches on it are handled there.
        KeyboardHider.INSTANCE.setupHideKeyboardOnTouch(this, mainLayout);
        // Index 4 is "Word". Selecting it triggers onItemSelected and then selectSearchType, whose
        // Word branch clears the input on first selection and refills it from initialSearchText.
        // The setText here puts the same text in place straight away.
        if (openedForWordSearch) {
            searchTypeSpinner.setSelection(4);
            searchInput.setText(initialSearchText);
        }

    }

    /**
     * Writes year-month-day text into the field before the dialog opens, so the field holds a
     * value even if the dialog is dismissed. Calendar months count from zero, so a month index of
     * 0 becomes "01". The dialog takes day, month and year in that order, with the upper and lower
     * limits in milliseconds.
     */
    private void showDatePicker(int currentYear, int startMonth, int currentDay, EditText textView, long maxDate, long minDate) {

        isDatePickerOpen = true;
        String date = currentYear + "-" + padTwoDigits(startMonth + 1) + "-" + padTwoDigits(currentDay);
        textView.setText(date);
        DatePickerDialog dialog = new DatePickerDialog(AdvanceSearchActivity.this, currentDay, startMonth, currentYear, textView, maxDate, minDate);
        dialog.show();

        // Ignore further touches on the date fields while the picker is opening
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                isDatePickerOpen = false;
            }
        }, 2000);

    }

    /**
     * Dispatches on the searchType set by selectSearchType. Text inputs count as empty when they
     * hold only whitespace. Appellant and respondent queries send the text untrimmed, while the
     * word search sends it trimmed. Citation and word searches need a stored user id; without one
     * the user is signed out and the activity finishes.
     */
    private void performSearch() {
        switch (searchType) {
            case "Appellant":
                if (!searchInput.getText().toString().trim().isEmpty()) {
                    searchAppellant(searchInput.getText().toString());
                } else {
                    MessageDialog dialog = new MessageDialog(AdvanceSearchActivity.this, "Alert!", "Please enter appellant name");
                    dialog.show();
                }


                break;
            case "Respondent":
                if (!searchInput.getText().toString().trim().isEmpty()) {
                    searchRespondent(searchInput.getText().toString());
                } else {
                    MessageDialog dialog = new MessageDialog(AdvanceSearchActivity.this, "Alert!", "Please enter respondent name");
                    dialog.show();
                }

                break;

            case "Citation":
                if (!searchInput.getText().toString().trim().isEmpty()) {
                    if (AppInfoStore.getInstance().getUserId() != null) {
                        // Builds the citation URL plus the typed text, then "&idUser=" and the
                        // user id. The searchBy extra shows the text followed by " Citation".
                        String url = ApiUrls.searchByCitationUrl + searchInput.getText().toString() + "&idUser=" + AppInfoStore.getInstance().getUserId();
                        Intent intent = new Intent(AdvanceSearchActivity.this, SearchJudgementActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("searchBy", searchInput.getText().toString() + " " + "Citation");
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } else {
                        signOutAndFinish();
                    }
                } else {
                    MessageDialog dialog = new MessageDialog(AdvanceSearchActivity.this, "Alert!", "Please enter citation");
                    dialog.show();
                }

                break;

            case "Word":
                if (!searchInput.getText().toString().trim().isEmpty()) {


                    if (AppInfoStore.getInstance().getUserId() != null) {
                        // Builds the word-search URL plus the user id, then
                        // "/&matchType=all&Phrase=" and the trimmed text. The text is also passed
                        // on as searchWord.
                        String url = ApiUrls.wordSearchUrl + AppInfoStore.getInstance().getUserId() + "/" + "&matchType=all&Phrase=" + searchInput.getText().toString().trim();
                        Intent intent = new Intent(AdvanceSearchActivity.this, SearchJudgementActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("searchBy", searchType);
                        intent.putExtra("searchWord", searchInput.getText().toString().trim());
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } else {
                        signOutAndFinish();
                    }


                } else {
                    MessageDialog dialog = new MessageDialog(AdvanceSearchActivity.this, "Alert", "Please enter word.");
                    dialog.show();
                }

                break;
            case "Date":
                // Checks the start date first, then the end date, so an empty start field is
                // reported even when both are empty. Neither field is trimmed.
                if (!startDateInput.getText().toString().isEmpty()) {
                    if (!endDateInput.getText().toString().isEmpty()) {
                        // Sends the date fields' text exactly as showDatePicker or the picker
                        // dialog left it, as the From part and the "&To=" value, followed by the
                        // user id.
                        String url = ApiUrls.searchByDateUrl + startDateInput.getText().toString() + "&To=" + endDateInput.getText().toString()+"&idUser="+AppInfoStore.getInstance().getUserId();
                        Intent intent = new Intent(AdvanceSearchActivity.this, SearchJudgementActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("searchBy", searchType);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } else {
                        MessageDialog dialog = new MessageDialog(AdvanceSearchActivity.this, "Alert", "Please select end date.");
                        dialog.show();
                    }
                } else {
                    MessageDialog dialog = new MessageDialog(AdvanceSearchActivity.this, "Alert", "Please select start date.");
                    dialog.show();
                }
                break;
            default:
                break;

        }


    }

    /**
     * Filled in onCreate from the launch extras. initialSearchText is written back into the input
     * each time the Word type is selected.
     */
    private boolean openedForWordSearch = false;
    private String initialSearchText = "";

    /**
     * Inputs and lists are wiped only when the type actually changes, so choosing the same type
     * again keeps the current results. For example, going from Appellant to Respondent clears
     * persons and relabels personAdapter "Respondent". tvSearch is visible only for Date.
     */
    private void selectSearchType(int position) {
        if (position > 0) {
            switch (searchTypes.get(position)) {
                case "Appellant":
                    if (!searchType.equals("Appellant")) {
                        searchInput.setText("");
                        persons.clear();

                        // The label passed here marks which kind of name the adapter is showing.
                        personAdapter.replaceItems(persons, "Appellant");
                        personAdapter.notifyDataSetChanged();
                    }
                    searchType = "Appellant";
                    dateLayout.setVisibility(View.GONE);
                    hintText.setText(R.string.appellantSearchHintText);
                    searchInput.setHint(R.string.editTextAppellantHint);
                    resultsList.setAdapter(personAdapter);
                    // Calls getAdapter() right after setAdapter, so this refreshes whichever
                    // adapter was just attached.
                    resultsList.getAdapter().notifyDataSetChanged();
                    hintLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.tvSearch).setVisibility(View.GONE);
                    break;

                case "Respondent":
                    if (!searchType.equals("Respondent")) {
                        searchInput.setText("");
                        persons.clear();

                        personAdapter.replaceItems(persons, "Respondent");
                        personAdapter.notifyDataSetChanged();
                    }
                    searchType = "Respondent";
                    dateLayout.setVisibility(View.GONE);
                    hintText.setText(R.string.respondentSearchHintText);
                    searchInput.setHint(R.string.editTextRespondentHint);
                    resultsList.setAdapter(personAdapter);
                    resultsList.getAdapter().notifyDataSetChanged();
                    hintLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.tvSearch).setVisibility(View.GONE);
                    break;

                case "Citation":
                    if (!searchType.equals("Citation")) {
                        searchInput.setText("");
                        citations.clear();

                        citationAdapter.replaceItems(citations);
                        citationAdapter.notifyDataSetChanged();
                    }
                    searchType = "Citation";
                    dateLayout.setVisibility(View.GONE);
                    hintText.setText(R.string.citationHintText);
                    searchInput.setHint(R.string.editTextCitationHint);
                    resultsList.setAdapter(citationAdapter);
                    resultsList.getAdapter().notifyDataSetChanged();
                    hintLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.tvSearch).setVisibility(View.GONE);
                    break;

                // The Word branch empties both result lists but leaves the RecyclerView's adapter
                // as it was.
                case "Word":
                    if (!searchType.equals("Word")) {
                        searchInput.setText("");
                        citations.clear();

                        citationAdapter.replaceItems(citations);
                        citationAdapter.notifyDataSetChanged();

                        persons.clear();

                        personAdapter.replaceItems(persons, "Respondent");
                        personAdapter.notifyDataSetChanged();

                    }
                    searchType = "Word";
                    dateLayout.setVisibility(View.GONE);
                    hintText.setText(R.string.wordHintText);
                    searchInput.setHint(R.string.editTextWordHint);
                    hintLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.tvSearch).setVisibility(View.GONE);

                    // Puts the text from the launch extras back after the clearing step above, so
                    // switching back to Word restores it.
                    if (initialSearchText.length() > 0) {
                        searchInput.setText(initialSearchText);
                    }
                    break;

                // The Date branch clears no input or results. It swaps the text search area for
                // the date fields and the tvSearch button.
                case "Date":
                    searchType = "Date";
                    dateLayout.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    findViewById(R.id.tvSearch).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Handles taps for both appellant and respondent results. It picks the query URL from the
     * spinner's current label rather than from searchType. The searchBy extra joins the tapped
     * name and searchType with a space, for example a name followed by " Respondent".
     */
    @Override
    public void onAppellantSelected(Appellant appellant) {
        String url = "";
        if (AppInfoStore.getInstance().getUserId() != null) {
            if (searchTypes.get(searchTypeSpinner.getSelectedItemPosition()).equals("Appellant")) {
                url = ApiUrls.searchByAppellantUrl + appellant.getName() + "&idUser=" + AppInfoStore.getInstance().getUserId();
            } else if (searchTypes.get(searchTypeSpinner.getSelectedItemPosition()).equals("Respondent")) {
                url = ApiUrls.searchByRespondentUrl + appellant.getName() + "&idUser=" + AppInfoStore.getInstance().getUserId();
            }

            Intent intent = new Intent(AdvanceSearchActivity.this, SearchJudgementActivity.class);

            intent.putExtra("url", url);
            intent.putExtra("searchBy", appellant.getName() + " " + searchType);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else {
            signOutAndFinish();
        }

    }

    @Override
    public void onCitationSelected(JudgementInfo citation) {
        // Copies only appellant, respondent, date and id into a fresh JudgementDetail. putExtra
        // needs it to be Serializable or Parcelable.
        JudgementDetail info = new JudgementDetail();
        info.setAppellant(citation.getAppellant());
        info.setRespondent(citation.getRespondent());
        info.setDate(citation.getDate());
        info.setId(citation.getId());

        Intent intent = new Intent(AdvanceSearchActivity.this, JudgementDetailActivity.class);
        intent.putExtra("judgementInfo", info);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onSuccess(String response, String tag) {
        // Bodies containing a 404 marker or an HTML tag are rejected before JSON parsing and get
        // the 404 alert. A valid reply with a false "status" shows its "message" instead. Tags not
        // listed below are parsed by nothing.
        if (!response.contains("404 Not Found") && !response.contains("<html>")) {
            try {
                JSONObject object = new JSONObject(response);
                if (!object.getBoolean("status")) {
                    showAlert("Failure", object.getString("message"));
                } else {
                    if (tag.equals("getAppellantList")) {
                        JsonResponseParser parser = new JsonResponseParser();
                        // Passes this activity to the parser, and onResponse handles list results
                        // that arrive under the same tag.
                        parser.parseAppellants(response, tag, AdvanceSearchActivity.this);

                    } else if (tag.equals("getRespondentList")) {
                        JsonResponseParser parser = new JsonResponseParser();
                        parser.parseRespondents(response, tag, AdvanceSearchActivity.this);

                    } else if (tag.equals("getCitationList")) {
                        JsonResponseParser parser = new JsonResponseParser();
                        parser.parseCitations(response, tag, AdvanceSearchActivity.this);

                    }
                }
            } catch (JSONException exception) {
                showAlert("Exception", "" + exception.getMessage());
            }

        } else {
            showAlert(getResources().getString(R.string.title404), getResources().getString(R.string.error_message404));
        }
        // Runs on every path, including after a caught JSONException, so the dialog opened by the
        // search methods is always closed here.
        dismissProgressDialog();
    }

    @Override
    public void onResponse(Object response, String tag) {
        // Results that are not ArrayList instances are ignored. The unchecked casts rely on the
        // parser having sent a list of the right element type for each tag.
        if (response instanceof ArrayList) {
            if (tag.equals("getAppellantList")) {
                // The field is reassigned before posting, so the Runnable reads this new list.
                // View and adapter changes are posted with runOnUiThread so they run on the UI
                // thread.
                persons = (List<Appellant>) response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdvanceSearchActivity.this.resultsList.setAdapter(AdvanceSearchActivity.this.personAdapter);
                        AdvanceSearchActivity.this.resultsList.setVisibility(View.VISIBLE);
                        AdvanceSearchActivity.this.hintText.setVisibility(View.GONE);
                        AdvanceSearchActivity.this.personAdapter.replaceItems(persons, "Appellant");
                        AdvanceSearchActivity.this.personAdapter.notifyDataSetChanged();
                    }
                });
            } else if (tag.equals("getRespondentList")) {
                persons = (List<Appellant>) response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdvanceSearchActivity.this.resultsList.setAdapter(AdvanceSearchActivity.this.personAdapter);
                        AdvanceSearchActivity.this.personAdapter.replaceItems(persons, "Respondent");
                        AdvanceSearchActivity.this.personAdapter.notifyDataSetChanged();
                        AdvanceSearchActivity.this.resultsList.setVisibility(View.VISIBLE);
                        AdvanceSearchActivity.this.hintText.setVisibility(View.GONE);
                    }
                });
            } else if (tag.equals("getCitationList")) {
                // citationAdapter is reattached before its items are replaced, because the word
                // and name flows may have left another adapter on the list.
                citations = (List<JudgementInfo>) response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdvanceSearchActivity.this.resultsList.setAdapter(AdvanceSearchActivity.this.citationAdapter);
                        AdvanceSearchActivity.this.citationAdapter.replaceItems(citations);
                        AdvanceSearchActivity.this.citationAdapter.notifyDataSetChanged();
                        AdvanceSearchActivity.this.resultsList.setVisibility(View.VISIBLE);
                        AdvanceSearchActivity.this.hintText.setVisibility(View.GONE);
                    }
                });
            }

        }
    }

    @Override
    public void onError(String errorTitle, String errorMessage, String requestTag) {
        // Closes the progress dialog after the alert, just as onSuccess and onFailure do.
        showAlert(errorTitle, errorMessage);
        dismissProgressDialog();
    }

    @Override
    public void onFailure(String message, String requestTag) {
        showAlert("Error", message);
        dismissProgressDialog();
    }


    /**
     * tvSearch and tvSearch1 both run performSearch. ivCancel clears only the typed text and
     * leaves the results in place. The navigation items open another screen and finish this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch1:
            case R.id.tvSearch:
                performSearch();
                break;
            case R.id.ivCancel:
                searchInput.setText("");
                break;
            case R.id.ivChat:
                openActivityAndFinish(ChatbotActivity.class);
                break;
            case R.id.llJudges:
                openActivityAndFinish(JudgesActivity.class);
                break;
            case R.id.llJudgement:
                openActivityAndFinish(HomeActivity.class);
                break;
            case R.id.llLandmarkJudgement:
                openActivityAndFinish(LandMarkJudgementActivity.class);
                break;
            case R.id.llBrowse:
                openActivityAndFinish(BrowseActivity.class);
                break;
            case R.id.llMyLibrary:
                openActivityAndFinish(BookmarkCategoryActivity.class);
                break;
            case R.id.ivMenu:
                // Opens the drawer only if the layout has one, because findViewById returns null
                // when the id is absent.
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;

        }
    }

    /**
     * Calling finish after starting the target removes this screen, so Back does not return here.
     * The slide animation is set before finishing.
     */
    public void openActivityAndFinish(Class<?> targetActivity) {
        Intent intent = new Intent(AdvanceSearchActivity.this, targetActivity);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    /**
     * Reacts to every touch event, not only taps, so isDatePickerOpen is what stops repeat
     * dialogs. The start field defaults to the first day of the current year and the end field to
     * today. Both pickers range from the parsed earliest date up to the current time; if parsing
     * fails, the lower limit stays at the current time.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.edtStartDate:
                if (!isDatePickerOpen) {
                    final Calendar c = Calendar.getInstance();
                    int startYear = c.get(Calendar.YEAR);
                    int startMonth = Calendar.JANUARY;
                    int startDay = 1;
                    long maxDate = Calendar.getInstance().getTimeInMillis();
                    long minDate = Calendar.getInstance().getTimeInMillis();
                    try {
                        minDate = dateFormat.parse("14-03-1950").getTime();
                    } catch (Exception e) {

                    }
                    showDatePicker(startYear, startMonth, startDay, startDateInput, maxDate, minDate);
                }

                break;
            case R.id.edtEndDate:
                if (!isDatePickerOpen) {
                    final Calendar c = Calendar.getInstance();
                    int endYear = c.get(Calendar.YEAR);
                    int endMonth = c.get(Calendar.MONTH);
                    int endDay = c.get(Calendar.DAY_OF_MONTH);
                    long maxDate = Calendar.getInstance().getTimeInMillis();
                    long minDate = Calendar.getInstance().getTimeInMillis();
                    try {
                        minDate = dateFormat.parse("14-03-1950").getTime();
                    } catch (Exception e) {

                    }
                    showDatePicker(endYear, endMonth, endDay, endDateInput, maxDate, minDate);
                }
                break;
            default:
                break;

        }
        // Returns false so the EditText still handles the touch itself.
        return false;
    }
}
