/*
 * Turns each intent delivered to the messaging service into one system notification. handleIntent
 * scans the intent's extras for title, body, id and type values and passes them to
 * sendNotification. sendNotification packs id, type and body into an intent for
 * NotificationActivity and posts notification 1 with a pending intent for it. On Android O and
 * later the notification goes through a high-importance channel; earlier versions set the sound on
 * the notification itself.
 */
package com.obvitia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvitia.notification.NotificationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    public static Intent intent;
    public static SharedPreferences Shared;
    public static String user_Id, type, noti_message, noti_image, noti_id;
    public static String Status = "0";
    String login_user;
    Context context = this;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logs only; handleIntent below does not call super, and the notification that is
        // displayed is built there rather than here.
        Log.e("responsed_", "remoteMessage: " + remoteMessage.getNotification());
    }

    // Builds the notification from the raw intent extras, matching keys case-insensitively
    @Override
    public void handleIntent(Intent intent) {
        Log.e("response_", "handleIntent " + intent);
        Log.d("response_", "handleIntent");
        Log.e("responsed_", "handleIntent: " + intent);
        // Fields default to empty strings, so a missing key, or an intent with no extras, still
        // yields a notification, with an empty title or body.
        String TITLE = "", BODY = "", ID = "", TYPE = "";
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Keys match by substring, so any key containing "id" sets ID, except the platform's
            // own google.* keys such as google.message_id. When several keys match, the last one
            // iterated wins, and keySet order is not fixed.
            for (String KEY : bundle.keySet()) {
                Object value = bundle.get(KEY);
                Log.e("response_", "Key: " + KEY + " Value: " + value);
                // Worked case: extras {gcm.notification.title=Hi, type=news} set TITLE to "Hi" and
                // TYPE to "news" and leave BODY and ID empty; the "" + value form turns a null
                // value into the text "null".
                String key = KEY.toLowerCase();
                if (KEY.contains("Title")) {
                    TITLE = "" + value;
                } else if (key.contains("title")) {
                    TITLE = "" + value;
                }
                if (KEY.contains("Body")) {
                    BODY = "" + value;
                } else if (key.contains("body")) {
                    BODY = "" + value;
                }
                if (KEY.contains("Id")) {
                    ID = "" + value;
                } else if (key.contains("id") && !key.startsWith("google.")) {
                    ID = "" + value;
                }
                if (KEY.contains("Type")) {
                    TYPE = "" + value;
                } else if (key.contains("type")) {
                    TYPE = "" + value;
                }
            }
        }
        // Called unconditionally, so every intent reaching this override ends in a posted
        // notification.
        sendNotification(TITLE, BODY, ID, TYPE);
    }

    private void sendNotification(String Title, String body, String Id, String Type) {
        Log.e("Newheadlinexx_Title", "--" + Title);
        Log.e("Newheadlinexx_body", "--" + body);
        Log.e("Newheadlinexx_Id", "--" + Id);
        Log.e("Newheadlinexx_Type", "--" + Type);
        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        // Id, type and body are the only data handed to NotificationActivity; the title is shown
        // in the notification but not passed on.
        intent.putExtra("ID", "" + Id);
        intent.putExtra("TYPE", "" + Type);
        intent.putExtra("BODY", "" + body);
        // CLEAR_TASK with NEW_TASK empties the task before NotificationActivity starts, so a tap
        // does not return to a screen left open earlier.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Puts the parent activities declared for SplashScreen in the manifest ahead of
        // NotificationActivity, so back from it follows that chain.
        stackBuilder.addParentStack(SplashScreen.class);
        stackBuilder.addNextIntent(intent);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Request code 0 and FLAG_ONE_SHOT mean the intent can be sent once, from whichever
        // notification is tapped first. FLAG_UPDATE_CURRENT gives it the latest message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        int color = ContextCompat.getColor(getApplicationContext(), R.color.colorGray);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("Newheadlinexx", "-1-" + body);
            String CHANNEL_ID = "com.obvitia.ANDROID";
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // For a channel id that already exists this call changes at most the name and
            // description, so edits to importance or lights here reach only installs where the
            // channel is new.
            mNotificationManager.createNotificationChannel(mChannel);
            // Notification id 1 is shared with the pre-O branch, so each new message replaces the
            // previous notification instead of stacking.
            mNotificationManager.notify(1,
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setColor(color)
                            .setSmallIcon(R.drawable.ic_notifications)
                            .setLargeIcon(icon)
                            .setChannelId(CHANNEL_ID)
                            .setContentTitle("" + Title)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setNumber(1)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                            .setWhen(System.currentTimeMillis())
                            .build());

        } else {
            Log.e("Newheadlinexx", "-2-" + body);
            // The single-argument builder is the pre-channel form; only this branch applies the
            // default notification sound from uri, and it sets no badge number or timestamp.
            mNotificationManager.notify(1, new NotificationCompat.Builder(this)
                    .setColor(color)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setLargeIcon(icon)
                    .setContentTitle("" + Title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setSound(uri)
                    .setContentIntent(pendingIntent).build());

        }
    }

}
