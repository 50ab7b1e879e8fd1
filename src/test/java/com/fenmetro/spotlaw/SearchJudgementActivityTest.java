/*
 * Opens SearchJudgementActivity directly on three failing urls. It checks that each failure
 * becomes an alert with its own title and message and that the list stays empty. The failures are
 * an unknown page, a detail request the server refuses, and a list answer with status true but no
 * "judgements" key.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import backend.BackendStub;

import com.fenmetro.spotlaw.activity.SearchJudgementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The error answers every list screen handles alike, through the results screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchJudgementActivityTest {

    @Test
    public void errorPageFalseStatusAndUnparsableListEachShowTheirAlert() throws Exception {
        BackendStub backend = startApp();
        signInReader();
        // All urls sit under the stub's root plus "appVer5/", so only the page name and parameters
        // decide which failure comes back.
        String site = backend.root() + "appVer5/";
        show(site + "noSuchList.php?idUser=1",
                "Server error: The server could not answer the request. Please try again later.");
        show(site + "getJudgementDetails.php?idJudgement=999&idUser=1", "Failure: Judgement not found.");
        // status true but no "judgements": JsonResponseParser calls onError with its title and message
        show(site + "browseByJudges.php", "Exception: No value for judgements");
    }

    private static void show(String url, String expectedAlert) {
        // The intent is built directly with searchBy "Citation"; the label plays no part in how
        // errors are shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchJudgementActivity.class)
                .putExtra("url", url).putExtra("searchBy", "Citation");
        SearchJudgementActivity screen = open(SearchJudgementActivity.class, intent);
        // The alert appears only after the request returns, so the test waits for the exact title
        // and message rather than asserting at once.
        waitFor(() -> alert().equals(expectedAlert));
        assertEquals(0, rows(screen, R.id.rvJudgementsList));
    }
}
