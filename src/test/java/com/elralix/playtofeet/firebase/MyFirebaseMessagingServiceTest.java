/*
 * Delivers a push carrying a notification payload to MyFirebaseMessagingService by starting it
 * with the messaging-event intent. The test then expects the notification manager to hold
 * notification 1 showing the push's title and body.
 */
package com.elralix.playtofeet.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android framework; this class does not extend BackendTest,
 * so it needs no backend and no sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aPushMessageShowsItsTitleAndBody() {
        // A push with a notification payload, delivered as FCM hands it to the manifest's service.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/team1")
                .putExtra("gcm.notification.title", "Practice moved")
                .putExtra("gcm.notification.body", "Thursday at 6 pm");
        // create() and then startCommand run the service as a started service would be run, with
        // flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 1; with any other id, getNotification finds
        // nothing and the shadow lookup below fails.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Practice moved", shadowOf(shown).getContentTitle());
        assertEquals("Thursday at 6 pm", shadowOf(shown).getContentText());
    }
}
