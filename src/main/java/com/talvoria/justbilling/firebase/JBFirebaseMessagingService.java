/*
 * Turns incoming Firebase Cloud Messaging pushes into local Android notifications.
 * onMessageReceived logs the sender and data map, and passes the message to sendOrderNotification
 * only when it has a notification payload. That method puts the "VoucherNo" data value as the
 * "notificationOdrID" extra on an intent for OrderConfirmationActivity and posts a big-text
 * notification on channel "10001". It picks its PendingIntent path by API level. sendNotification
 * builds a separate notification that opens LoginActivity and may attach a downloaded picture.
 */
package com.talvoria.justbilling.firebase;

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
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.transaction.order_confirmation.OrderConfirmationActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class JBFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = "JBFirebaseMessagingService";

    /**
     * Data-map key for an image URL; sendNotification also forwards its value to LoginActivity as
     * an extra under the same key.
     */
    public static final String FCM_PARAM = "picture";
    private static final String CHANNEL_NAME = "JB";
    private static final String CHANNEL_DESC = "Just Billing";

    /**
     * Incremented before each sendNotification post and shown through setNumber; as an instance
     * field it starts again at 0 whenever a new service instance is created.
     */
    private int numMessages = 0;

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // Only the arrival is logged; the token value is neither logged nor passed on here.
        Log.d(TAG, "New FCM token received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        Log.d("FROM", remoteMessage.getFrom());
        Log.d("FROM", remoteMessage.getData().toString());
        // Data-only messages have no notification payload and so produce no local notification;
        // their data is only logged above.
        if (notification != null) {
            sendOrderNotification(notification, data);
        }
    }

    private void sendOrderNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        // String.valueOf turns a missing "VoucherNo" entry into the text "null", so the activity
        // receives that string rather than a null extra.
        String notificationOdrID = String.valueOf(data.get("VoucherNo"));

        // From API 30 the tap opens the activity with its manifest-declared parent activities
        // beneath it; below that a plain PendingIntent is used, and an API 26 check guards channel
        // creation, which this branch can skip because 30 is above 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // Create an explicit intent for an Activity in your app
            Intent intent = new Intent(this, OrderConfirmationActivity.class);
            intent.putExtra("notificationOdrID", notificationOdrID);

// Create artificial parent stack
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
// Add target activity to artificial parent stack
            stackBuilder.addNextIntentWithParentStack(intent);

            // Request code 1 with FLAG_UPDATE_CURRENT makes a new message overwrite the extras of
            // the existing PendingIntent, so the shown notification opens the latest voucher;
            // FLAG_IMMUTABLE is mandatory from API 31.
            PendingIntent pi = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Channel "10001" is created further down, before notify is called; on API 26 and
            // above a notification posted to a channel that does not exist is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "10001")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setVibrate(new long[]{0})
                    .setAutoCancel(true)
                    .setContentIntent(pi);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            // Creating a channel whose ID already exists does not reset it, so this can run on
            // every message. A "10001" channel already present keeps the importance the user
            // chose.
            NotificationChannel channel = new NotificationChannel("10001", "JB", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this, "10001");

            // Fixed id 100 makes each new order notification replace the previous one instead of
            // stacking.
            notificationManagerCompat.notify(100, builder.build());

        } else {
            Intent intent = new Intent(this, OrderConfirmationActivity.class);
            intent.putExtra("notificationOdrID", notificationOdrID);

            // This branch runs only below API 30, so no mutability flag is passed.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,  intent,  PendingIntent.FLAG_UPDATE_CURRENT);

            final Notification notification1 = new NotificationCompat.Builder(this, "10001")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setVibrate(new long[]{0})
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder1 ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("10001", "JB", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);


                builder1 = new NotificationCompat.Builder(this, "10001");
            }


            // Uses id 2, unlike 100 above; since only one branch runs on a given device, each
            // device still keeps a single order notification.
            notificationManager.notify(2, notification1);
        }
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {

        //If there is an image in data, it will add the image
        // in the notification and will push the LoginActivity when the user will click on the notification
        Bundle bundle = new Bundle();
        bundle.putString(FCM_PARAM, data.get(FCM_PARAM));
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Create the notification
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(this, getString(R.string.notification_channel_id))
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo("Hello")
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setColor(getResources().getColor(R.color.colorAccent))
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setNumber(++ numMessages)
                .setSmallIcon(R.drawable.ic_launcher);

        //For images
        try {
            //If there is an picture field in data, it will retrieve the image from data from the url
            //and add it into notification
            String picture_url = data.get(FCM_PARAM);
            // A missing or empty URL skips the download and leaves the plain text style.
            if (picture_url != null && !"".equals(picture_url)) {
                URL url = new URL(picture_url);
                // Downloads the image synchronously while building; a MalformedURLException or
                // connection failure is an IOException, caught below, and the notification is
                // still posted without the picture.
                Bitmap bigPicture = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                builder.setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPicture).setSummaryText(notification.getBody()));

            }
        } catch (@NonNull IOException e) {
            LogHelper.writeLog(e, null);
            LogHelper.writeLog(e, FCM_PARAM);
        }

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from a string resource and must match the builder's id above;
            // the light, vibration and badge settings take effect only when the channel is first
            // created.
            NotificationChannel channel = new NotificationChannel(getString(R.string.notification_channel_id), CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESC);
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(channel);
        }

        // Fixed id 0 means each call replaces the previous notification of this kind.
        notificationManager.notify(0, builder.build());
    }
}
