/*
 * Turns each incoming push that carries a notification payload into a system notification that
 * opens MainActivity when tapped. onMessageReceived drops data-only messages and passes the
 * payload and data map to sendNotification, which builds the notification, ensures its channel
 * exists and optionally attaches a picture fetched from the data's "picture_url" before posting.
 */
package com.garlalix.patoopapp.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garlalix.patoopapp.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The builder reads the notification payload's title and body, so a data-only message
        // (no payload) shows nothing.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification == null) return;
        Map<String, String> data = remoteMessage.getData();

        sendNotification(notification, data);
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front, clearing activities above it,
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = null;
        // From API 31 a mutability flag is mandatory when creating a PendingIntent, so MUTABLE is
        // used there; older versions use ONE_SHOT, which lets the intent fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }


        // From API 26, the "channel_id" channel must exist, or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("channel_id",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo(notification.getTitle())
                .setLargeIcon(icon)
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);


        try {
            String picture_url = data.get("picture_url");
            // The picture is downloaded synchronously before posting; a missing or empty URL skips
            // the big-picture style, and an IOException is logged and the notification still posts
            // without it.
            if (picture_url != null && !"".equals(picture_url)) {
                URL url = new URL(picture_url);
                InputStream in = url.openConnection().getInputStream();
                Bitmap bigPicture = BitmapFactory.decodeStream(in);
                in.close();
                notificationBuilder.setStyle(
                        new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(notification.getBody())
                );
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every message uses id 0, so a new notification replaces the previous one instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
