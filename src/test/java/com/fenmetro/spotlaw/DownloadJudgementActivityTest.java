/*
 * Checks that the download screen shows the page named in its judgementURL extra under the title
 * Judgement, and that a page that is not a PDF is loaded in the WebView unchanged. shown builds
 * the intent, opens the screen and returns the URL the WebView last loaded.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fenmetro.spotlaw.activity.DownloadJudgementActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadJudgementActivityTest {

    @Before
    public void setUp() throws Exception {
        startApp();
        signInReader();
    }

    private static String shown(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadJudgementActivity.class)
                .putExtra("judgementURL", url);
        DownloadJudgementActivity screen = Robolectric.buildActivity(DownloadJudgementActivity.class, intent).setup().get();
        assertEquals("Judgement", text(screen, R.id.toolbar_title));
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void pageThatIsNoPdfLoadsAsItIs() { // a PDF: JudgementDetailActivityTest's download
        // The loaded URL must equal the one passed in, siteRootUrl + "terms", with nothing added.
        assertEquals(ApiUrls.siteRootUrl + "terms", shown(ApiUrls.siteRootUrl + "terms"));
    }
}
