/*
 * Feeds MyFirebaseMessagingService the intents that carry a push message and checks the
 * notifications it posts through Robolectric's shadow NotificationManager. message builds one:
 * title and body under the gcm.n keys and, when given, the picture URL as a data extra. The
 * picture URLs are answered by the stub server that StubbedTest sets up. The single test sends
 * three messages in a row, and each check depends on what the one before left posted under
 * notification id 0.
 */
package com.garlalix.patoopapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garlalix.patoopapp.StubbedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends StubbedTest {

    /** A notification message as the Firebase host delivers it to the service: its notification keys and its data. */
    private static Intent message(String title, String body, String pictureUrl) {
        // The message id is derived from the title, so each of the test's messages gets its own
        // id.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "0:" + title.hashCode())
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", title)
                .putExtra("gcm.n.body", body);
        // Without a picture URL the extra is left out entirely instead of being stored as null.
        return pictureUrl == null ? intent : intent.putExtra("picture_url", pictureUrl);
    }

    @Test
    public void postsTheMessageWithItsPictureAndATapThatOpensMainActivity() {
        // create() runs the service's onCreate before any message is handed to it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        service.handleIntent(message("گل اول استقلال", "استقلال ۱ - ۰ پرسپولیس", "http://127.0.0.1:18080/images/notification/derby.png"));
        // The service posts under id 0, which the later messages reuse.
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("channel_id", posted.getChannelId());
        assertNotNull(manager.getNotificationChannel("channel_id")); // without it Android 8+ shows nothing
        assertEquals("گل اول استقلال", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("استقلال ۱ - ۰ پرسپولیس", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The width is that of the image the stub serves, which shows that the picture was
        // downloaded and attached as the big picture.
        assertEquals(96, ((Bitmap) posted.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // getSavedIntent recovers the intent wrapped in the PendingIntent, so its target can be
        // checked.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // A picture the server doesn't have leaves a plain notification, which replaces the last one
        service.handleIntent(message("پایان بازی", "استقلال ۲ - ۱ پرسپولیس", "http://127.0.0.1:18080/images/notification/missing.png"));
        // Still a single notification: reusing id 0 replaced the first one instead of adding a
        // second.
        assertEquals(1, shadowOf(manager).size());
        posted = shadowOf(manager).getNotification(0);
        assertEquals("پایان بازی", posted.extras.getString(Notification.EXTRA_TITLE));
        // The stub has no file at that path, so the download fails and no picture is set.
        assertNull(posted.extras.get(Notification.EXTRA_PICTURE));

        // A data-only message has no title or body to show: the last notification stays
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "0:data")
                .putExtra("picture_url", "http://127.0.0.1:18080/images/notification/derby.png"));
        // Nothing was posted for the data-only message, so the count and the last title stay as
        // they were.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("پایان بازی", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
