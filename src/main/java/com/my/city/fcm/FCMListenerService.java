/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a PushNotification
 * plus a system notification that opens NotificationActivity. onMessageReceived converts the data
 * map to JSON and hands it to sendNotification. sendNotification builds the notification and then
 * asks isDeliverNotificationOnScreen whether an open screen already took the push through local
 * broadcasts. If a screen did, nothing is posted. Payloads with only a notification part are
 * logged and left to the system. onNewToken saves each refreshed token in shared preferences.
 */
package com.my.city.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.PushNotification;
import com.my.city.app.pushnotifications.NotificationActivity;
import com.my.city.app.utils.GCM_Registrar;
import com.my.city.lyfcycle.LocalBroadCastAttachListener;

import org.json.JSONObject;

public class FCMListenerService extends FirebaseMessagingService {

    public final static String CHANEL_ID = "PushAppCity";
    private static final String TAG = "FCMListener";
    /**
     * Reassigned on every sendNotification call rather than once per service.
     */
    NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Print.printMessage("onMessageReceived for FCM");
        Print.printMessage("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Print.printMessage(
                    "Data Message Body: "
                            + remoteMessage.getData());
            // Each key of the data map becomes a string entry, so later reads use optString with
            // an empty default.
            JSONObject extras = new JSONObject(remoteMessage.getData());
            try {
                // If parsing or building throws, the stack trace is printed and that message
                // produces no notification.
                PushNotification pushNotification = PushNotification.createFromExtra(extras);
                // The title reaches only the intent extras; the visible title is always the app
                // name.
                sendNotification("" + extras.optString("message",""),extras.optString("title",""), extras, pushNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Print.printMessage(
                    "Notification Message Body: "
                            + remoteMessage.getNotification().getBody());
            Print.printMessage("We do not parse notification body - leave it to system");
        }
    }

    /**
     * Create and show a simple notification containing the received push message.
     */
    private void sendNotification(String msg,String title, final JSONObject extras, final PushNotification pushNotification) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("message", msg);
        intent.putExtra("title", title);
        if (pushNotification != null)
            intent.putExtra("extra_push_data", pushNotification);

        // The current time, truncated to int, serves as the request code, so each push gets its
        // own PendingIntent. FLAG_CANCEL_CURRENT replaces one that shares the code.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name).toString())
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setContentText(msg);

        // API 20 and above get the dedicated notification icon; older devices fall back to the
        // launcher icon.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        }else{
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        // From Android O a notification needs a channel. Creating the same channel id on every
        // message is allowed, because the platform keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel_01";// The id of the channel.
            mBuilder.setChannelId(CHANNEL_ID);
            CharSequence name = getString(R.string.app_name);// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        mBuilder.setAutoCancel(true);

        mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        //set the pending intent to start this activity, when user clicks the notification
        mBuilder.setContentIntent(contentIntent);

        // Play the default sound only when the push data asks for it
        if (extras.has("sound") && extras.optString("sound", "").equalsIgnoreCase("1")) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }


        Notification builder = mBuilder.build();
        // Skip the system notification when an open screen already received the broadcast
        if (!isDeliverNotificationOnScreen(pushNotification))
            mNotificationManager.notify((int) System.currentTimeMillis(), builder);

        // This is logged even when the notification was suppressed.
        Log.d(TAG, "Notification sent successfully.");
    }

    /**
     * Returns true only for type "2" pushes where a registered receiver took the general report
     * update or the issue-specific broadcast. Every other type always gets a system notification.
     */
    private boolean isDeliverNotificationOnScreen(PushNotification pushNotification) {
        if (pushNotification != null) {
            boolean received = false;
            try {
                if (pushNotification.getType().equalsIgnoreCase("2")) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

                    // Update ui on broadcast //
                    Intent intent = new Intent();
                    intent.setAction(LocalBroadCastAttachListener.MY_REPORT_UPDATE);
                    // sendBroadcast returns true when at least one receiver matched the action.
                    received = localBroadcastManager.sendBroadcast(intent);

                    intent = new Intent();
                    // Appending the issue ID targets only a screen registered for that issue. For
                    // example, issue 42 gives MY_REPORT_ISSUE_ID followed by "42".
                    intent.setAction(LocalBroadCastAttachListener.MY_REPORT_ISSUE_ID + pushNotification.getIssueID());
                    if (localBroadcastManager.sendBroadcast(intent) || received) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Print.log(e);
                // If getType() or a broadcast throws, the result of the first broadcast, if it
                // ran, still decides suppression.
                return received;
            }
        }
        return false;
    }

    @Override
    public void onNewToken(String s) {
        try {
            super.onNewToken(s);

            // Mode 0 is MODE_PRIVATE. The file name comes from GCM_Registrar, which gives readers
            // of that preferences file the same "registration_id" key.
            SharedPreferences sharedPrefTime =
                    getSharedPreferences(GCM_Registrar.class.getSimpleName(), 0);
            SharedPreferences.Editor prefsEditor = sharedPrefTime.edit();
            prefsEditor.putString("registration_id", s);
            // commit writes synchronously, so the token is on disk before the method returns.
            prefsEditor.commit();
        } catch (Exception e) {
            Print.e(e);
        }
    }

}
