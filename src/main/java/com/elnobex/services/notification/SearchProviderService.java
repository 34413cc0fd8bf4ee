/*
 * Runs as a foreground service whose ongoing notification shows that a provider search is in
 * progress, with caller-supplied timer text as its body. Each start command rebuilds the
 * notification and calls startForeground with id 1, so later starts update the same notification
 * in place. DAFirebaseMessagingService stops this service on JOIN_CALL_PAGE and APPOINTMENT_PAGE
 * pushes.
 */
package com.elnobex.services.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.elnobex.R;
import com.elnobex.activity.loginsignup.LinkMainActivity;

public class SearchProviderService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The timer extra becomes the notification body. A start intent without it leaves the body
        // empty.
        String input = intent.getStringExtra("timer");

        // Channel 15001 is shared with VideoCallService, which also uses foreground id 1.
        String channelId = "15001";

        Intent notificationIntent = new Intent(this, LinkMainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // setOnlyAlertOnce keeps repeated timer updates from alerting the user again.
        Notification notification =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(getString(R.string.searching_for_provider))
                        .setContentText(input)
                        .setOnlyAlertOnce(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .build();

        //--------- showing notification ---------
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String channelName = "DA_ANYWHERE";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            startForeground(1, notification);
        } else {
            startForeground(1, notification);
        }


        // If the system kills the service, it is not restarted until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
