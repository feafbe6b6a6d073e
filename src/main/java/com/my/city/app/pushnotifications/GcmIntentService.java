/*
 * Background worker that turns a push intent's extras into a notification, mirroring the
 * receiver's older path. onHandleIntent runs off the main thread and checks the "message" extra.
 * It builds a PushNotification and calls sendNotification, which builds a "channel_01"
 * notification opening NotificationActivity. The notification is posted unless
 * isDeliverNotificationOnScreen finds a local receiver for a type "2" push. completeWakefulIntent
 * is called after this send.
 */
package com.my.city.app.pushnotifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.PushNotification;

/**
 * IntentService, so intents are handled one at a time on its worker thread.
 */
public class GcmIntentService extends IntentService {

    public static final String TAG = "GCM";
    private NotificationManager mNotificationManager;
    public static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);

        // Same guard as the receiver: an absent message, or one that trims to "null", is dropped
        // without a notification.
        if (extras.get("message") != null && !extras.getString("message").trim().equals("null")) {
            PushNotification pushNotification = PushNotification.createFromExtra(intent.getExtras());
            sendNotification("" + extras.getString("message"),
                    extras.getString("title"), extras, pushNotification);
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg, String tittle, Bundle intent, PushNotification pushNotification) {
        // The manager is fetched again on each call, so the field always holds the current
        // service's manager when used.
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, NotificationActivity.class);
        resultIntent.putExtra("message", msg);
        resultIntent.putExtra("title", tittle);
        if (pushNotification != null) {
            resultIntent.putExtra("extra_push_data", pushNotification);
        }
        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis()),
                resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).
                setContentTitle(this.getString(R.string.app_name).toString()).
                setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);

        // API 20 and later use the dedicated notification icon; earlier releases fall back to the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        // Channels are needed from API 26; creating "channel_01" again leaves any user-changed
        // settings as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel_01";
            mBuilder.setChannelId(CHANNEL_ID);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, this.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        mBuilder.setAutoCancel(true);
        mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        mBuilder.setContentIntent(contentIntent);
        // Default sound is applied only when the "sound" extra equals "1", ignoring case.
        if (intent.get("sound") != null && intent.getString("sound").equalsIgnoreCase("1")) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        Notification notification = mBuilder.build();
        if (!isDeliverNotificationOnScreen(pushNotification)) {
            // The id comes from the millisecond clock cut to an int, so separate pushes normally
            // get separate notifications instead of replacing one.
            mNotificationManager.notify((int) (System.currentTimeMillis()), notification);
        }
        Log.d(TAG, "Notification sent successfully.");
    }


    /**
     * Returns true when a type "2" push reached a registered local receiver through either
     * "MY_REPORT_UPDATE" or "MY_REPORT_" plus the issue id. It returns false for a null push or
     * any other type.
     */
    private boolean isDeliverNotificationOnScreen(PushNotification pushNotification) {
        if (pushNotification != null) {
            boolean isSend = false;
            try {
                if (pushNotification.getType().equalsIgnoreCase("2")) {
                    LocalBroadcastManager intent = LocalBroadcastManager.getInstance(getApplicationContext());
                    Intent hangUpCall = new Intent();
                    hangUpCall.setAction("MY_REPORT_UPDATE");
                    if (intent.sendBroadcast(hangUpCall)) {
                        isSend = true;
                    }
                    hangUpCall = new Intent();
                    hangUpCall.setAction("MY_REPORT_" + pushNotification.getIssueID());
                    // The issue broadcast is sent even if the first one already matched, because
                    // the call comes before the ||.
                    if (intent.sendBroadcast(hangUpCall) || isSend) {
                        isSend = true;
                    }
                    return isSend;
                }
            } catch (Exception ex) {
                // An exception, for example a null type, is logged and the current isSend value is
                // returned, so a notification may still be posted.
                Print.log(ex);
            }
            return isSend;
        }
        return false;
    }
}
