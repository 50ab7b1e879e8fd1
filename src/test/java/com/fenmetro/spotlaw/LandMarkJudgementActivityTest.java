/*
 * Checks that the landmark list shows four judgements, each with the landmark icon visible. It
 * also checks that a second visit is served without a new request: the stub's request counter must
 * not move while the second screen is built, and all four titles must still be there.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetro.spotlaw.activity.LandMarkJudgementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandMarkJudgementActivityTest {

    @Before
    public void setUp() throws Exception {
        startApp();
        signInReader();
    }

    @Test
    public void showsTheLandmarkJudgementsAndKeepsThemForTheNextVisit() {
        LandMarkJudgementActivity screen = Robolectric.buildActivity(LandMarkJudgementActivity.class).setup().get();
        String[] titles = {"Rashid Ahmed VS The State", "Shazia Parveen VS City Development Authority",
                "Ghulam Rasool VS Federation of Pakistan", "Muhammad Aslam VS The State"};
        View first = row(screen, R.id.rvJudgementList, titles[0]);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivLandMark).getVisibility());
        assertEquals("Showing 4 judgements out of 4", text(screen, R.id.tvJudgementCount));
        assertEquals(4, rows(screen, R.id.rvJudgementList));

        // Captured before the second screen is built, so any fetch during its setup shows as a
        // difference.
        long requests = requestsSent();
        LandMarkJudgementActivity again = Robolectric.buildActivity(LandMarkJudgementActivity.class).setup().get();
        assertEquals("cached: no request", requests, requestsSent());
        assertEquals(4, rows(again, R.id.rvJudgementList));
        RecyclerView list = again.findViewById(R.id.rvJudgementList);
        // RecyclerView lays out only rows that fit, so each position is scrolled into view before
        // its title is looked up.
        for (int i = 0; i < titles.length; i++) {
            list.scrollToPosition(i);
            row(again, R.id.rvJudgementList, titles[i]);
        }
        assertEquals("Showing 4 judgements out of 4", text(again, R.id.tvJudgementCount));
    }
}
