/*
 * Checks the judges list under Robolectric against the stub backend. It shows a judgement count
 * for each judge, and typing in the search box filters judges by name, case-insensitively.
 * Choosing a judge opens JudgementActivity with only that judge's judgements, and its own filter
 * narrows the list and restores it when cleared.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fenmetro.spotlaw.activity.JudgementActivity;
import com.fenmetro.spotlaw.activity.JudgesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JudgesActivityTest {

    @Before
    public void setUp() throws Exception {
        startApp();
        signInReader();
    }

    @Test
    public void filteredJudgeOpensThatJudgesJudgements() {
        JudgesActivity judges = Robolectric.buildActivity(JudgesActivity.class).setup().get();
        assertEquals("5 judgement(s)", text(row(judges, R.id.rvJudgesList, "Justice Bilal H. Siddiqui"), R.id.tvJudgementCount));
        assertEquals("Found 6 judges", text(judges, R.id.tvJudgesCount));

        ((EditText) judges.findViewById(R.id.edtSearch)).setText("malik");
        // The count label drops the plural for one match: "Found 1 judge".
        waitForText(judges, R.id.tvJudgesCount, "Found 1 judge");
        row(judges, R.id.rvJudgesList, "Justice Farah N. Malik").performClick();

        JudgementActivity judgements = open(JudgementActivity.class, started(judges, JudgementActivity.class));
        assertEquals("Judgements by Justice Farah N. Malik", text(judgements, R.id.toolbar_title));
        row(judgements, R.id.rvJudgementsList, "Tariq Mahmood VS The State");
        waitForText(judgements, R.id.tvJudgementCount, "Found 4 judgements out of 4");
        assertEquals(4, rows(judgements, R.id.rvJudgementsList));

        EditText filter = judgements.findViewById(R.id.edtSearch);
        filter.setText("tariq");
        // Filtering does not apply at once, so the test waits for the label to change. Clearing
        // the text must then bring back all four.
        waitFor(() -> !text(judgements, R.id.tvJudgementCount).startsWith("Found 4"));
        filter.setText("");
        waitFor(() -> text(judgements, R.id.tvJudgementCount).startsWith("Found 4"));
        // The "out of 4" part keeps the unfiltered total.
        assertEquals("Found 4 judgements out of 4", text(judgements, R.id.tvJudgementCount));
    }
}
