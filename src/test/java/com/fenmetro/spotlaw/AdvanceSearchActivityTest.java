/*
 * Robolectric tests of the advanced search screen, run against the backend stub with the reader
 * signed in as user 1. Each test picks a search mode in the spinner, fills the fields and taps a
 * search button, then follows the started SearchJudgementActivity to its rows and count. Name
 * modes first show a list of matching names whose row opens the results, while citation and date
 * modes open the results directly. Empty fields must raise an alert and start nothing.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import app.dialog.DatePickerDialog;

import com.fenmetro.spotlaw.activity.AdvanceSearchActivity;
import com.fenmetro.spotlaw.activity.SearchJudgementActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvanceSearchActivityTest {
    /**
     * These are the spinner positions of the modes; the word mode is position 4, reached as
     * APPELLANT + 3 in eachEmptyFieldHasItsAlert.
     */
    private static final int APPELLANT = 1, RESPONDENT = 2, CITATION = 3, DATE = 5;
    private AdvanceSearchActivity search;

    @Before
    public void setUp() throws Exception {
        // The backend and stores are reset and the login saved before the screen is built, so the
        // screen starts with the reader's login.
        startApp();
        signInReader();
        search = Robolectric.buildActivity(AdvanceSearchActivity.class).setup().get();
    }

    @Test
    public void pickedAppellantOrRespondentNameOpensItsJudgements() {
        SearchJudgementActivity results = pickName(APPELLANT, "aslam", "Muhammad Aslam", "3 judgement(s)");
        // The url is the search base, then the name as typed with its space, then &idUser=1 from
        // the signed-in reader.
        assertEquals(ApiUrls.searchByAppellantUrl + "Muhammad Aslam&idUser=1", results.getIntent().getStringExtra("url"));
        assertEquals("Judgements on Muhammad Aslam Appellant", text(results, R.id.toolbar_title));
        row(results, R.id.rvJudgementsList, "Muhammad Aslam VS Federation of Pakistan");
        // The count arrives with the network answer, so it is waited for rather than read at once.
        waitForText(results, R.id.tvJudgementCount, "Found 3 judgements");

        results = pickName(RESPONDENT, "state", "The State", "4 judgement(s)");
        assertEquals(ApiUrls.searchByRespondentUrl + "The State&idUser=1", results.getIntent().getStringExtra("url"));
        row(results, R.id.rvJudgementsList, "Tariq Mahmood VS The State");
        waitForText(results, R.id.tvJudgementCount, "Found 4 judgements");
    }

    @Test
    public void citationSearchShowsItsJudgements() {
        mode(CITATION);
        type("PLD");
        search.findViewById(R.id.tvSearch1).performClick();
        // Citation mode also uses tvSearch1 but goes straight to the results, with no name list in
        // between.
        SearchJudgementActivity results = open(SearchJudgementActivity.class, started(search, SearchJudgementActivity.class));
        assertEquals("Judgements on PLD Citation", text(results, R.id.toolbar_title));
        row(results, R.id.rvJudgementsList, "Tariq Mahmood VS The State");
        waitForText(results, R.id.tvJudgementCount, "Found 6 judgements");
    }

    @Test
    public void datePickersFillTheFieldsAndSearchOpensThatPeriod() {
        mode(DATE);
        EditText start = search.findViewById(R.id.edtStartDate), end = search.findViewById(R.id.edtEndDate);
        // The fields start at 1 January of the current year and at today, which the picks below
        // check before changing them.
        LocalDate today = LocalDate.now();

        // Months are counted from 0: 0 is January and 4 is May, which gives 2019-05-14 below.
        pick(start, today.getYear() + "-01-01", 2015, 0, 1);
        assertEquals("2015-01-01", start.getText().toString());
        // Runs two seconds of delayed main-thread work from the first pick before the second field
        // is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pick(end, today.toString(), 2019, 4, 14);
        assertEquals("2019-05-14", end.getText().toString());

        // Date mode searches with tvSearch, not tvSearch1.
        search.findViewById(R.id.tvSearch).performClick();
        Intent intent = started(search, SearchJudgementActivity.class);
        assertEquals(ApiUrls.searchByDateUrl + "2015-01-01&To=2019-05-14&idUser=1", intent.getStringExtra("url"));
        SearchJudgementActivity results = open(SearchJudgementActivity.class, intent);
        row(results, R.id.rvJudgementsList, "Muhammad Aslam VS Federation of Pakistan");
        waitForText(results, R.id.tvJudgementCount, "Found 5 judgements");
    }

    @Test
    public void eachEmptyFieldHasItsAlert() {
        String[] alerts = {"Alert!: Please enter appellant name", "Alert!: Please enter respondent name",
                "Alert!: Please enter citation", "Alert: Please enter word."};
        for (int i = 0; i < alerts.length; i++) {
            mode(APPELLANT + i);
            // Only the appellant case uses blanks, which shows that whitespace alone counts as
            // empty.
            type(i == 0 ? "   " : "");
            search.findViewById(R.id.tvSearch1).performClick();
            assertEquals(alerts[i], alert());
        }
        mode(DATE);
        search.findViewById(R.id.tvSearch).performClick();
        assertEquals("Alert: Please select start date.", alert());
        ((EditText) search.findViewById(R.id.edtStartDate)).setText("2015-01-01");
        search.findViewById(R.id.tvSearch).performClick();
        assertEquals("Alert: Please select end date.", alert());
        // None of the failed searches may have started another screen.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    private SearchJudgementActivity pickName(int mode, String text, String name, String count) {
        mode(mode);
        type(text);
        search.findViewById(R.id.tvSearch1).performClick();
        // The name row's count text is checked before the row is tapped to open the results.
        assertEquals(count, text(row(search, R.id.recyclerView, name), R.id.tvJudgementCount));
        row(search, R.id.recyclerView, name).performClick();
        return open(SearchJudgementActivity.class, started(search, SearchJudgementActivity.class));
    }

    private void mode(int position) {
        ((Spinner) search.findViewById(R.id.spSelectSearchType)).setSelection(position);
        // Idling lets the spinner's selection callback run, so the mode is set before any text is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.edtSearch)).setText(text);
    }

    /** Touches the field, checks its default date and the picker, then picks the date (month from 0). */
    private void pick(EditText field, String defaultDate, int year, int month, int day) {
        // The picker opens on a touch down, not on a click, so a raw MotionEvent is sent.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(defaultDate, field.getText().toString());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(year, month, day);
        dialog.findViewById(R.id.tvSet).performClick();
        assertFalse(dialog.isShowing());
    }
}
