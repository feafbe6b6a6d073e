/*
 * Turns an incoming push intent into a user-visible notification. onReceive points the intent at
 * GcmIntentService, checks that the extras carry a real "message", wraps the extras in a
 * PushNotification and hands everything to sendNotificationNew. That method builds a notification
 * on channel "channel_02" that opens NotificationActivity when tapped. It first asks
 * isDeliverNotificationOnScreen whether a registered in-app receiver already took the update, and
 * posts the notification only if none did. mNotificationManager is shared state that each send
 * call sets again before using it.
 */
package com.my.city.app.pushnotifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmReceiver;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.PushNotification;

/**
 * Push receiver whose onReceive turns message extras into a notification or an in-app broadcast.
 */
public class GcmBroadcastReceiver extends GcmReceiver {
    public static final String TAG = "GCM";
    private NotificationManager mNotificationManager;
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ComponentName comp = new ComponentName(context.getPackageName(),
                    GcmIntentService.class.getName());
            intent.setComponent(comp);
            final Bundle bundle = intent.getExtras();
            // A missing message, or one whose trimmed text is the literal word "null" (for example
            // " null "), produces no notification. A non-String message makes getString return
            // null, so trim throws and the catch below logs it.
            if (bundle.get("message") != null && !bundle.getString("message").trim().equals("null")) {
                PushNotification pushNotification = PushNotification.createFromExtra(intent.getExtras());
                sendNotificationNew(context, "" + bundle.getString("message"),
                        bundle.getString("title"), bundle, pushNotification);
            }
            // This is reached whether or not a notification was posted; any exception above skips
            // it and is only logged.
            setResultCode(Activity.RESULT_OK);
        } catch (Exception ex) {
            Print.log(ex);
        }

    }

    // Put the message into a notification and post it.
    @Deprecated
    private void sendNotification(Context context, String msg, String tittle, Bundle intent, PushNotification pushNotification) {
        // Older builder path on "channel_01"; it differs from sendNotificationNew in channel and
        // badge settings.
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(context, NotificationActivity.class);
        resultIntent.putExtra("message", msg);
        resultIntent.putExtra("title", tittle);
        if (pushNotification != null) {
            resultIntent.putExtra("extra_push_data", pushNotification);
        }
        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis()),
                resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).
                setContentTitle(context.getString(R.string.app_name).toString()).
                setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);
        // KITKAT_WATCH is API 20: from there on the dedicated notification icon is used, before it
        // the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not reset the importance the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel_01";
            mBuilder.setChannelId(CHANNEL_ID);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mBuilder.setAutoCancel(true);
        mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        mBuilder.setContentIntent(contentIntent);
        // Default sound is added only when the "sound" extra is "1", compared ignoring case; any
        // other value or no value leaves defaults unset.
        if (intent.get("sound") != null && intent.getString("sound").equalsIgnoreCase("1")) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        Notification notification = mBuilder.build();

        if (!isDeliverNotificationOnScreen(context, pushNotification)) {
            // The id is the current time in milliseconds cut to an int. Posts made in different
            // milliseconds get different ids and stack, while a repeated id would replace the
            // earlier notification.
            mNotificationManager.notify((int) (System.currentTimeMillis()), notification);
        }
        Log.d(TAG, "Notification sent successfully.");

    }

    private void sendNotificationNew(Context context, String msg, String tittle, Bundle intent, PushNotification pushNotification) {
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "channel_02";
        // The channel id passed here is used from API 26 and ignored on older releases.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        Intent resultIntent = new Intent(context, NotificationActivity.class);
        resultIntent.putExtra("message", msg);
        resultIntent.putExtra("title", tittle);
        if (pushNotification != null) {
            resultIntent.putExtra("extra_push_data", pushNotification);
        }
        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis()),
                resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String mChannelName = context.getString(R.string.app_name);// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, mChannelName, importance);
            mChannel.setDescription(mChannelName);
            mChannel.setShowBadge(true);
            // A small-icon badge is requested together with setShowBadge so launchers may show a
            // count for this channel.
            mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            mNotificationManager.createNotificationChannel(mChannel);
        }


        // Auto-cancel removes the notification once the user taps it and contentIntent fires.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        if (intent.get("sound") != null && intent.getString("sound").equalsIgnoreCase("1")) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        Notification notification = mBuilder.build();
        // Skipped when a local receiver already reacted, so the user is not notified twice.
        if (!isDeliverNotificationOnScreen(context, pushNotification)) {
            mNotificationManager.notify((int) (System.currentTimeMillis()), notification);
        }

    }


    /**
     * Returns true only for pushes of type "2" where at least one of two local broadcasts reached
     * a registered receiver; LocalBroadcastManager.sendBroadcast reports whether any receiver
     * matched. Any other type returns false.
     */
    private boolean isDeliverNotificationOnScreen(Context context, PushNotification pushNotification) {
        if (pushNotification != null) {
            boolean isSend = false;
            try {
                if (pushNotification.getType().equalsIgnoreCase("2")) {
                    LocalBroadcastManager intent = LocalBroadcastManager.getInstance(context);
                    Intent hangUpCall = new Intent();
                    hangUpCall.setAction("MY_REPORT_UPDATE");
                    if (intent.sendBroadcast(hangUpCall)) {
                        isSend = true;
                    }
                    hangUpCall = new Intent();
                    // Issue-specific action, for example issue id 42 gives "MY_REPORT_42". Because
                    // sendBroadcast sits on the left of the ||, it is sent even when the general
                    // broadcast already succeeded.
                    hangUpCall.setAction("MY_REPORT_" + pushNotification.getIssueID());
                    if (intent.sendBroadcast(hangUpCall) || isSend) {
                        isSend = true;
                    }
                    return isSend;
                }
            } catch (Exception ex) {
                // An exception, such as a null type, is logged and the method returns isSend as it
                // stood when the exception was thrown.
                Print.log(ex);
            }
            return isSend;
        }
        return false;
    }

}
