/*
 * Receives Firebase Cloud Messaging pushes and turns each one into an in-app action or a system
 * notification. onMessageReceived hands Mixpanel campaign pushes to Mixpanel and sends the rest to
 * showNotification. showNotification reads the payload's clickActionMapping and, for each mapping,
 * sends a local broadcast, opens HomeScreenActivity or notifies through openOrNotify, shows a text
 * banner, logs the user out, or posts a generic notification that opens LinkMainActivity. Every
 * post uses the same notificationId and the channel id from default_notification_channel_id, so a
 * new notification replaces the one before it. Broadcasts go through LocalBroadcastManager, so
 * only receivers registered with it inside this app's process get them.
 */
package com.elnobex.services.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.loginsignup.LinkMainActivity;
import com.elnobex.activity.loginsignup.WelcomeActivity;
import com.elnobex.fragment.GenericConfirmationDialog;
import com.elnobex.utils.Activities;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.passwordEncrypter.ApplicationPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mixpanel.android.mpmetrics.MixpanelFCMMessagingService;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class created to Override {@link com.google.firebase.messaging.FirebaseMessagingService}
 * Here {@link #onMessageReceived(RemoteMessage)} is used to receive notification data and
 * create notification which is then displayed as background notification using notification channels
 * on Oreo and above API level
 */
public class DAFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Mixpanel pushes carry an mp_message data key. Mixpanel's own helper renders them, and the
     * early return keeps showNotification from handling them a second time.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().containsKey("mp_message")) {
            MixpanelFCMMessagingService.showPushNotification(getApplicationContext(), remoteMessage.toIntent());
            return;
        }
         showNotification(remoteMessage);

    }

    private final String TAG = "DAFirebaseService";
    private Map<String, String> notificationData = new HashMap<>();
    private String consultId = "";
    private String messageBody = "";
    /**
     * This is never reassigned, so every notification from this service is posted with id 0 and
     * replaces the last one still showing.
     */
    private int notificationId = 0;

    /**
     * Takes the image URL, title and body from the notification part of the message, which stay
     * null for a data-only push. The routing keys come from the data map, where a missing key
     * reads as null.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() == null
                && remoteMessage.getNotification()
                .getClickAction() == null)
            return;

        Uri imageUrl = null;
        String title = null;
        String message = null;
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            if (remoteMessage.getNotification().getImageUrl() != null)
                imageUrl = remoteMessage.getNotification().getImageUrl();
        }

        if (remoteMessage.getNotification() != null)
            if (remoteMessage.getNotification().getTitle() != null)
                title = remoteMessage.getNotification().getTitle();

        if (remoteMessage.getNotification() != null)
            if (remoteMessage.getNotification().getBody() != null)
                message = remoteMessage.getNotification().getBody();


        PendingIntent pendingIntent = null;
        Map<String, String> data = remoteMessage.getData();
        String mapping = data.get("clickActionMapping");
        String consultId = data.get("consultId");
        String providerId = data.get("providerId");
        String reason = data.get("reason");

        String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);


        Log.e("NOTIF", mapping + "," + consultId);
        // A missing clickActionMapping becomes the empty string, because switching on a null
        // String throws NullPointerException. The empty string matches no case, so it takes the
        // default branch.
        String clickAction = (mapping != null) ? mapping : "";
        Intent intent;
        NotificationManager notificationManager = null;
        NotificationCompat.Builder pushNotification = null;
        switch (clickAction) {
            // Tells in-app receivers of the HOME_PAGE action to react, then shows the body as a
            // banner notification whether the app is in the foreground or not.
            case "HOME_PAGE":
                Intent homeScreenIntent = new Intent("HOME_PAGE");
                LocalBroadcastManager.getInstance(this).sendBroadcast(homeScreenIntent);
                showBanner(message);
                break;
            // The consult events below reach in-app screens only as VIDEO_CALL_STATUS broadcasts.
            // This code posts no system notification for them.
            case "CONSULT_VOID_PAGE":

                sendBroadCast("CONSULT_VOID_PAGE", consultId);
                break;

            case "CONSULT_RATING_PAGE":

                // The rating request is dropped while getVideoCallOn() reports an active call.
                if(!DAWApp.getInstance().getVideoCallOn())
                {
                    sendBroadCast("CONSULT_RATING_PAGE", consultId);
                }

                break;


            case "CONSULT_MISSED_PAGE":
                sendBroadCast("CONSULT_MISSED_PAGE", consultId);
                break;

            // Both mappings first stop the provider-search foreground service, which removes its
            // ongoing notification, before opening HomeScreenActivity, or posting a notification
            // that opens it when the app is in the background. FLAG_ACTIVITY_NEW_TASK is
            // required to start an activity from a service context.
            case "JOIN_CALL_PAGE":
            case "APPOINTMENT_PAGE":
                intent = new Intent(this, HomeScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("consultId", data.get("consultId"));
                intent.putExtra("from notification", true);
                intent.putExtra("clickActionMapping", clickAction);
                stopService(new Intent(this, SearchProviderService.class));
                openOrNotify(intent, title, message);
                break;
            case "CONSULT_RECORDS_PAGE":
            case "DOCUMENTS_PAGE":
                // While user rating is on, the screen is not opened. A NOTIFICATION_RATING
                // broadcast is sent instead.
                if (DAWApp.getInstance().isUserRatingOn()) {

                    sendBroadCast("NOTIFICATION_RATING", consultId);

                } else {
                    intent = new Intent(this, HomeScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("consultId", data.get("consultId"));
                    intent.putExtra("from notification", true);
                    intent.putExtra("clickActionMapping", clickAction);
                    openOrNotify(intent, title, message);
                }
                break;
            // Same routing as the mappings above, except that the provider-search service is left
            // running.
            case "LAB_REPORT_PAGE":
                intent = new Intent(this, HomeScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("consultId", data.get("consultId"));
                intent.putExtra("from notification", true);
                intent.putExtra("clickActionMapping", clickAction);
                openOrNotify(intent, title, message);
                break;
            // A logout push clears the session even while the app is in the foreground.
            case "LOGOUT_PAGE":
                logoutUser();
                break;
            case "CONSULT_NOT_SUITABLE_PAGE":
                // Here SECOND_PARA carries the payload's reason, not a consult id.
                sendBroadCast("CONSULT_NOT_SUITABLE_PAGE", reason);

                break;

            // Any unknown or absent mapping lands here. It posts a notification that opens
            // LinkMainActivity, titled from the payload when a title is present and otherwise with
            // the default title string.
            default:
                intent = new Intent(this, LinkMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_ONE_SHOT lets the PendingIntent fire only once. FLAG_IMMUTABLE is the
                // mutability flag that Android 12 and later require on every PendingIntent.
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                pushNotification = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(getString(R.string.doctor_anywhere_notification_title))
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setColor(getResources().getColor(R.color.da_notif))
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setShowWhen(true)
                        .setContentIntent(pendingIntent);

                // Picasso's get() loads synchronously, which is allowed here because
                // onMessageReceived runs off the main thread. Any load failure is swallowed and
                // the notification is posted without the picture. The payload title and body, when
                // present, are applied whether or not an image loads.
                if (title != null) {
                    pushNotification.setContentTitle(title);
                }
                if (message != null) {
                    pushNotification.setContentText(message);
                }
                if (imageUrl != null) {
                    Bitmap theBitmap = null;
                    try {

                        theBitmap = Picasso.get()
                                .load(imageUrl)
                                .get();

                        pushNotification.setLargeIcon(theBitmap);
                        // The same bitmap serves as the large icon in the collapsed view and as
                        // the picture in the expanded view.
                        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(theBitmap);
                        pushNotification.setStyle(s);
                    } catch (Exception e) {

                    }
                }


                //Notification Channel
                // since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // The channel must exist before notify on Oreo and later. The same id is
                    // registered by openOrNotify and showBanner, and registering an existing id
                    // again does not create a second channel.
                    String channelName = "DAChannel";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                notificationManager.notify(notificationId, pushNotification.build());
                break;
        }


    }

    /**
     * Opens the screen, or, while the app is in the background (where Android blocks starting an
     * activity), posts a notification that opens it.
     */
    private void openOrNotify(Intent intent, String title, String message) {
        // The intent is started directly only when appInBackground returns false. This relies on
        // the FLAG_ACTIVITY_NEW_TASK that every caller adds.
        if (!appInBackground()) {
            startActivity(intent);
            return;
        }
        String channelId = getString(R.string.default_notification_channel_id);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Falls back to the default title string when the push had no title. setPriority governs
        // heads-up display on releases before Oreo, where channels do not exist.
        NotificationCompat.Builder pushNotification = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(title != null ? title : getString(R.string.doctor_anywhere_notification_title))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setColor(getResources().getColor(R.color.da_notif))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "DAChannel", NotificationManager.IMPORTANCE_HIGH));
        }
        notificationManager.notify(notificationId, pushNotification.build());
    }

    /**
     * Builds an expandable text notification with the default title and high importance for
     * HOME_PAGE pushes.
     */
    private void showBanner(String text) {
        PendingIntent pendingIntent;
        String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // While a video call is on, the tap action wraps a blank Intent instead of one for
        // LinkMainActivity.
        if (!DAWApp.getInstance().getVideoCallOn()) {
            Intent intent = new Intent(this, LinkMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, new Intent(),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // For null or empty text the big-text style is left without content, and setContentText
        // below receives the same null or empty value.
        if (!TextUtils.isEmpty(text)) {
            bigTextStyle.bigText(text);
            bigTextStyle.setBigContentTitle(getString(R.string.doctor_anywhere_notification_title));
            bigTextStyle.setSummaryText(text);
        }
        // DEFAULT_ALL applies the system's default sound, vibration and lights.
        NotificationCompat.Builder pushNotification = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.doctor_anywhere_notification_title))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setColor(getResources().getColor(R.color.da_notif))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setStyle(bigTextStyle)
                .setPriority(NotificationManager.IMPORTANCE_HIGH)
                .setColorized(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);

        pushNotification.setContentText(text);
        // VISIBILITY_PUBLIC lets the full banner text show on the lock screen.
        pushNotification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        //Notification Channel
        // since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel name differs from "DAChannel", but the id is the same one the other two
            // methods register.
            String channelName = "DAChannelWallet";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, pushNotification.build());
    }

    /**
     * Clears the session in this order: the in-memory user, Firebase sign-in, the Mixpanel
     * identity, stored user data, the push token through an asynchronous task, and saved
     * credentials. It then opens WelcomeActivity in a new task.
     */
    private void logoutUser() {
        DAWApp.getInstance().resetUser();
        FirebaseAuth.getInstance().signOut();
        DAHelper.logoutMixpanel();
        AppUtils.deleteUserData(getApplicationContext());
        new GenericConfirmationDialog.RemoveTokenTask().execute();
        ApplicationPreferences.getInstance(getApplicationContext()).clearSavedCredentials();
        // When an activity is in the foreground, its task stack is closed with finishAffinity
        // first. Any failure there is only logged, and WelcomeActivity still launches.
        if (Activities.get().getForegroundActivity() != null) {
            try {
                Activities.get().getForegroundActivity().setResult(0);
                Activities.get().getForegroundActivity().finishAffinity();
            } catch (Exception exc) {
                Log.e("ERR", "" + exc.getMessage());
            }

            Intent logoutIntent = new Intent(getApplicationContext(), WelcomeActivity.class);
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logoutIntent);

        } else {
            Intent main = new Intent(getApplicationContext(), WelcomeActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);
        }

    }

    /**
     * Starts by assuming the app is in the background and clears the flag only when it finds
     * evidence that this package is in the foreground.
     */
    private boolean appInBackground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context
                .ACTIVITY_SERVICE);
        boolean isInBackground = true;
        // From Lollipop on, it looks for a running process with IMPORTANCE_FOREGROUND whose
        // pkgList includes this package. For example, the app's own process showing an activity
        // makes the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(getApplicationContext().getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // On older releases it instead checks the package of the top activity in the most
            // recent task.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(getApplicationContext().getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    /**
     * The refreshed token is passed only to the superclass. Nothing here stores it or sends it to
     * a server.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

    }


    /**
     * Every event goes out under the single action VIDEO_CALL_STATUS, with the event name in
     * VIDEO_STATUS. A null second value leaves SECOND_PARA out instead of storing null.
     */
    private void sendBroadCast(String value, String consultId) {
        Intent videoCallStatusIntent = new Intent("VIDEO_CALL_STATUS");
        videoCallStatusIntent.putExtra("VIDEO_STATUS", value);
        if (consultId != null) {
            videoCallStatusIntent.putExtra("SECOND_PARA", consultId);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(videoCallStatusIntent);
    }
}
