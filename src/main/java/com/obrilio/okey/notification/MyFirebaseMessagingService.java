/*
 * Receives Firebase Cloud Messaging callbacks. When a message carries both a notification payload
 * and a data map, onMessageReceived copies the title, the body and selected data keys into an
 * Intent for GameMenuActivity. It then hands that Intent to sendNotification, which wraps it in a
 * PendingIntent and posts a system notification. The channel ID and notification ID come from
 * NotificationUtils, so this service and that helper share one channel and one notification slot.
 * onNewToken forwards each refreshed messaging token to AppsFlyer.
 */
package com.obrilio.okey.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.okey.GameMenuActivity;
import com.obrilio.okey.R;
import com.obrilio.okey.utils.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    public static final String INFO_POPUP_TYPE = "1";
    public static final String INFO_ACTION_POPUP_TYPE = "2";
    public static final String STANDARD_TYPE = "0";

    
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null message is dropped before any logging or payload access.
        if (remoteMessage == null)
            return;

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // A notification is built only when both payloads are present; a data-only message is
        // logged and then ignored. Data keys missing from the payload become null extras, which
        // read back as null in the activity.
        if (remoteMessage.getData() != null && remoteMessage.getNotification() != null) {
            String type = remoteMessage.getData().get("type");
            String body = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            String link = remoteMessage.getData().get("actionLink");
            String positiveButtonText = remoteMessage.getData().get("positiveButtonText");

            // The extras reuse the sender's data key names, so the activity reads "type",
            // "actionLink" and "positiveButtonText" under the same keys the push used.
            Intent intent = new Intent(MyFirebaseMessagingService.this, GameMenuActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("body", body);
            intent.putExtra("title", title);
            intent.putExtra("actionLink", link);
            intent.putExtra("positiveButtonText", positiveButtonText);

            sendNotification(intent, title, body);
        }

        // Also if you intend on generating your own notifications as a result of a received FCM
        // message, here is where that should be initiated. See sendNotification method below.
    }

    private void sendNotification(Intent intent, String title, String body) {
        try {
            PendingIntent pendingIntent;
            // Android 12 (S) and later require an explicit mutability flag on a PendingIntent.
            // UPDATE_CURRENT keeps the PendingIntent for request code 0 and swaps in the new
            // extras. Older versions cancel the previous one and create a fresh one instead, so a
            // tap delivers the latest message in both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, NotificationUtils.CHANNEL_ID);
            Bitmap bigPicture = BitmapFactory.decodeResource(getResources(), R.drawable.featuregraphic_okey);

            // setStyle is called twice and the builder keeps the last style, so the expanded
            // notification shows the featuregraphic_okey picture.
            Notification notification = builder.setSmallIcon(R.drawable.okey).setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(inboxStyle)
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.okey))
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture)).build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 (O), a notification posted to an unregistered channel is not shown,
            // so the channel is created before notify. Creating an existing channel ID again
            // leaves that channel in place.
            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notificationManager.createNotificationChannel(new NotificationChannel(NotificationUtils.CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            // Because NOTIFICATION_ID is fixed, each new push replaces the previous notification
            // instead of stacking.
            if (notificationManager != null)
                notificationManager.notify(NotificationUtils.NOTIFICATION_ID, notification);

        } catch (Exception e) {
            // A failure while building or posting is printed and swallowed, so that message simply
            // produces no notification.
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // The new token goes to AppsFlyer, which uses it for uninstall measurement.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
    }
}
