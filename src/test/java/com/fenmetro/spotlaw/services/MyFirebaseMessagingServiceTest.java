/*
 * Robolectric tests that feed RemoteMessage data maps straight to onMessageReceived and read back
 * what was posted through the shadow NotificationManager. senderName must become the title and
 * message the sub-text, and tapping the notification must start SplashActivity. An empty or absent
 * message must post nothing.
 */
package com.fenmetro.spotlaw.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenmetro.spotlaw.activity.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly created
     * service.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void messageShowsANotificationThatOpensTheApp() {
        service.onMessageReceived(new RemoteMessage("server",
                Map.of("message", "A new landmark judgement is out.", "senderName", "Court desk")));

        assertEquals(1, posted().size());
        Notification shown = posted().get(0);
        assertEquals("Court desk", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The message is expected in EXTRA_SUB_TEXT, not EXTRA_TEXT.
        assertEquals("A new landmark judgement is out.", shown.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // getSavedIntent gives the Intent wrapped by the PendingIntent; isActivity checks that it
        // launches an activity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(shadowOf(shown.contentIntent).isActivity());
    }

    @Test
    public void emptyMessageShowsNone() {
        // An empty message, a missing message key and an empty map are all sent first, so one
        // check at the end covers all three; a senderName alone must not produce a notification.
        service.onMessageReceived(new RemoteMessage("server", Map.of("message", "", "senderName", "Court desk")));
        service.onMessageReceived(new RemoteMessage("server", Map.of("senderName", "Court desk")));
        service.onMessageReceived(new RemoteMessage("server", Map.of()));
        assertTrue(posted().isEmpty());
    }
}
