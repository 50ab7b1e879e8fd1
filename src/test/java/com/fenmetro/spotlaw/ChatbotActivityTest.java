/*
 * Opens the chatbot screen, checks its title and that its WebView loaded chatbotUrl, then presses
 * the toolbar's navigation button and expects HomeActivity to start and the chatbot screen to
 * finish.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.fenmetro.spotlaw.activity.ChatbotActivity;
import com.fenmetro.spotlaw.activity.HomeActivity;
import com.fenmetro.spotlaw.utility.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatbotActivityTest {

    @Before
    public void setUp() throws Exception {
        startApp();
        signInReader();
    }

    @Test
    public void showsTheChatbotPageAndBackGoesHome() {
        ChatbotActivity chatbot = Robolectric.buildActivity(ChatbotActivity.class).setup().get();
        assertEquals("Chatbot", text(chatbot, R.id.toolbar_title));
        // The WebView shadow records the last URL loaded, which must be chatbotUrl itself.
        assertEquals(ApiUrls.chatbotUrl, shadowOf((WebView) chatbot.findViewById(R.id.webView)).getLastLoadedUrl());

        Toolbar toolbar = chatbot.findViewById(R.id.toolbar);
        // The navigation button is found by type: every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        started(chatbot, HomeActivity.class);
        assertTrue(chatbot.isFinishing());
    }
}
