/*
 * Turns a custom broadcast carrying a token into a notification that, when tapped, opens
 * LinkMainActivity with that token. onReceive reacts only to one custom action and delegates to
 * startActivityNotification. That method builds the tap intent and the notification, creates the
 * channel on Android 8.0 and later, and then posts the notification.
 */
package com.elnobex.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elnobex.R;
import com.elnobex.activity.loginsignup.LinkMainActivity;

import java.util.Objects;

public class TokenReceiver extends BroadcastReceiver {

    /**
     * Used together with TAG_NOTIFICATION at notify, so a new token notification replaces the
     * previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 111111;
    public static final String CHANNEL_ID = "channel_1111";
    public static final String TAG_NOTIFICATION = "NOTIFICATION_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.elnobex.custom.intent.action.TEST".equals(intent.getAction())) {
            startActivityNotification(context, NOTIFICATION_ID, context.getString(R.string.app_name), context.getString(R.string.log_in), intent.getStringExtra("TOKEN"));
        }
    }

    public static void startActivityNotification(Context context, int notificationId, String title, String description, String token) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainIntent;
        mainIntent = new Intent(context, LinkMainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // drops any existing task so the link screen opens on its own.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //Pass the intent to open the given activity direcly
        mainIntent.putExtra("TOKEN", token);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap always delivers the latest token.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(description)
                .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setCategory("msg")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // From API 26 a notification is shown only if it names an existing channel. Creating a
        // channel that already exists only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String group_id = "channel_1111";
            CharSequence name = "Activity Opening Notification";
            String description1 = "Activity opening notification";
            // On API 26 and later this channel importance, not setPriority above, decides how
            // intrusively the notification appears.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(group_id, name, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setDescription(description1);
            notification.setChannelId(group_id);
            Objects.requireNonNull(notificationManager).createNotificationChannel(mChannel);
        }
        Objects.requireNonNull(notificationManager).notify(TAG_NOTIFICATION, notificationId, notification.build());
    }
}
