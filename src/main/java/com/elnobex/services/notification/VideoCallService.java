/*
 * Keeps a video call running as a foreground service, with an ongoing notification that reopens
 * VideoCallActivity for the current call. onStartCommand copies the join-call response, consult id
 * and search-status result from the start intent into its fields and into the notification's
 * intent. It then registers channel 15001 where needed and promotes the service to the foreground
 * with id 1.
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
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.elnobex.R;
import com.elnobex.activity.consult.VideoCallActivity;
import com.elnobex.data.network.model.CheckSearchStatusResult;
import com.elnobex.data.network.model.JoinCallResponse;

import java.util.Objects;

public class VideoCallService extends Service {
    /**
     * These hold the values from the most recent start command, and each new start overwrites
     * them.
     */
    private String consultId = "";
    private JoinCallResponse joinCallResponse;
    private CheckSearchStatusResult checkSearchStatusResult;
    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        // The start intent must carry extras, because requireNonNull throws NullPointerException
        // when there are none. The other two keys may be absent and then read as null.
        joinCallResponse= (JoinCallResponse) Objects.requireNonNull(extras).getSerializable("join_call_object");
        consultId =  intent.getExtras().getString("consult_id");
        checkSearchStatusResult =  (CheckSearchStatusResult) intent.getExtras().getSerializable("check_search_status_result");

        // The channel id and foreground id 1 are the same ones SearchProviderService uses.
        String channelId = "15001";
        Intent notificationIntent = new Intent(this, VideoCallActivity.class);
        notificationIntent.putExtra("join_call_object",joinCallResponse);
        notificationIntent.putExtra("consult_id",consultId);
        notificationIntent.putExtra("check_search_status_result",checkSearchStatusResult);

        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent already held by the
        // system, so the notification opens the call from the latest start command.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Title and text are fixed strings here, not string resources.
        Notification notification =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("Video Call")
                        .setContentText("Ongoing call")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .build();

        //--------- showing notification ---------
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // startForeground is called in both branches. Only Oreo and later need the channel
            // created first.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String channelName = "DA_ANYWHERE";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            startForeground(1, notification);
        } else {
            startForeground(1, notification);
        }


        // A killed service is not restarted, so the system does not call onStartCommand again with
        // a null intent that lacks these extras.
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
