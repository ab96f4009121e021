package com.elralix.playtofeet.firebase;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elralix.playtofeet.R;

/**
 * Custom extended firebase messaging service.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Messages without a notification payload are only logged. Nothing is shown to the user,
        // even when a data payload is present.
        if (remoteMessage.getNotification() == null) {
            // Check if message contains a data payload.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            if (remoteMessage.getData().size() > 0) {
                if (remoteMessage.getData().size() > 0) {
                    remoteMessage.getData();
                    Log.d(TAG, "test");
                }
            }
        } else {
            // Title and body come straight from the notification payload. Every message is posted
            // under notification id 1, so a newer one replaces the one already shown.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(remoteMessage.getNotification().getTitle())
                            .setContentText(remoteMessage.getNotification().getBody());
            // Gets an instance of the NotificationManager service
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Build the notification and issues it with notification manager.
            notificationManager.notify(1, builder.build());
        }
    }
}
