/*
 * Receives Firebase Cloud Messaging messages and turns data payloads into system notifications.
 * onMessageReceived copies senderName and groupName into fields and picks a per-message id, then
 * sendNotification builds a PendingIntent for SplashActivity and calls showNotification.
 * showNotification reads those fields for the title, then either delegates to
 * createOreoNotification on API 26+ or fills the given NotificationCompat builder on older
 * releases. Messages with no data or an empty message body produce no notification.
 */
package com.fenmetro.spotlaw.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.activity.HomeActivity;
import com.fenmetro.spotlaw.activity.SplashActivity;

import java.util.Map;

/**
 * Firebase cloud messaging service class
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set from System.currentTimeMillis() cast to int, which keeps only the low 32 bits, so the
     * value can be negative. It serves as the notify id below API 26 and as the PendingIntent
     * request code.
     */
    int notificationId;
    /**
     * Reset to "" for each message so a previous message's group cannot carry into the next title.
     */
    private String groupName = "";
    /**
     * Null when the payload has no senderName key.
     */
    private String senderName;


    private void showNotification(Bitmap bigPicture, NotificationCompat.Builder mNotificationBuilder, int iconResId, String notificationTitle, String message, PendingIntent pendingIntent) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(notificationTitle);
        // Html.fromHtml strips markup for the expanded summary, while the other text setters get
        // the raw message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bigPicture);

        // For example, group "Team" and sender "Ann" give "Team:Ann". With no group, the title is
        // the sender name alone.
        String conversationTitle = senderName;
        if (groupName.length() > 0) conversationTitle = groupName + ":" + senderName;

        NotificationManager manager;
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26+ createOreoNotification builds its own Notification.Builder and PendingIntent;
        // only the title and message are passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createOreoNotification(this, conversationTitle, message);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23–25 shows the conversation title with the message as content text.
            mNotificationBuilder.setSmallIcon(iconResId);
            mNotificationBuilder.setTicker(notificationTitle);
            mNotificationBuilder.setWhen(0);
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setContentTitle(conversationTitle);
            mNotificationBuilder.setContentIntent(pendingIntent);

            // This later call replaces the small icon set above.
            mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

            // default lights, vibration and sound
            mNotificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);

            // Before API 26, priority and defaults control sound and heads-up display, since there
            // are no channels.
            mNotificationBuilder.setPriority(Notification.PRIORITY_MAX);

            mNotificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

            mNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), iconResId));

            mNotificationBuilder.setContentText(message);
            mNotificationBuilder.setStyle(bigPictureStyle);

            manager.notify(notificationId, mNotificationBuilder.build());
        } else {
            mNotificationBuilder.setSmallIcon(iconResId);
            mNotificationBuilder.setTicker(notificationTitle);
            mNotificationBuilder.setWhen(0);
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setContentTitle(notificationTitle);
            mNotificationBuilder.setContentIntent(pendingIntent);
            mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

            // default lights, vibration and sound
            mNotificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);

            mNotificationBuilder.setPriority(Notification.PRIORITY_MAX);

            mNotificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

            mNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), iconResId));

            mNotificationBuilder.setContentText(conversationTitle);

            mNotificationBuilder.setSubText(message);
            mNotificationBuilder.setStyle(bigPictureStyle);
            manager.notify(notificationId, mNotificationBuilder.build());
        }

    }


    private void createOreoNotification(Context context, String conversationTitle, String message) {
        // Tapping opens SplashActivity with the parent stack declared for it, so sign-in runs
        // again before Home.
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, which is updated in place.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // Creating a channel that already exists does not change its importance, lights or
            // vibration, so later edits to these settings do not reach installed apps.
            NotificationChannel mChannel = new NotificationChannel("default", context.getString(R.string.default_channel), importance);
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            // Wait 250 ms, vibrate 1000 ms, pause 250 ms, vibrate 500 ms.
            mChannel.setVibrationPattern(new long[]{250, 1000, 250, 500});
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            Notification.Builder builder = new Notification.Builder(context, "default")
                    .setContentTitle(conversationTitle)
                    .setSubText(message)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(false)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent);

            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_SYSTEM);

            if (notificationManager != null) {
                // A fresh time-based id keeps each notification separate instead of replacing the
                // previous one.
                notificationManager.notify((int) System.currentTimeMillis(), builder.build());
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("VoiceFCMService", "Received onMessageReceived()");

        Log.d("VoiceFCMService", "Bundle data: " + remoteMessage.getData());

        Log.d("VoiceFCMService", "From: " + remoteMessage.getFrom());

        // A new id for each message, read later by showNotification and used as the request code.
        notificationId = (int) System.currentTimeMillis();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Map<String, String> extra = remoteMessage.getData();

            senderName = extra.get("senderName");
            String message = extra.get("message");
            groupName = "";
            if (extra.containsKey("groupName")) {
                groupName = extra.get("groupName");
            }

            Log.d("VoiceFCMService", "Message data payload: " + remoteMessage.getData());

            // sendNotification only sets flags on this intent; the tap target it builds is
            // SplashActivity.
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            sendNotification(message, intent, notificationId);

        }
    }

    /**
     * Shows a notification for the given message body; an empty body is ignored.
     */
    public void sendNotification(String body, Intent intent, int requestCode) {

        // TextUtils.isEmpty also covers a null body, which happens when the payload has no
        // "message" key.
        if (TextUtils.isEmpty(body)) return;

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent concreteIntent = new Intent(this, SplashActivity.class);
        // Each message uses its own request code, and FLAG_ONE_SHOT lets the PendingIntent fire
        // only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, concreteIntent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap bigPicture = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

        // This builder is only used below API 26 by showNotification, so no channel id is given.
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(this);
        showNotification(bigPicture, mNotificationBuilder, R.mipmap.ic_launcher, getResources().getString(R.string.app_name), body, pendingIntent);

    }

}
