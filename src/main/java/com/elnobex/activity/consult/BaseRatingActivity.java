/*
 * Keeps an app-wide rating flag on from creation until finish. While started, it listens on the
 * local broadcast bus for video call status events and answers each one with a prescription dialog
 * built from the event's SECOND_PARA extra.
 */
package com.elnobex.activity.consult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.dialogs.PrescriptionDialogFragment;

public class BaseRatingActivity extends BaseAppCompatActivity {

    private BroadcastReceiver notificationBroadcastReceiver = new NotificationBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DAWApp.getInstance().setUserRatingOn(true);
    }

    @Override
    public void finish() {
        // The flag is cleared in finish rather than in a lifecycle callback, so it turns off as
        // soon as closing is requested.
        DAWApp.getInstance().setUserRatingOn(false);
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so dialogs are only raised while the
        // activity is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                notificationBroadcastReceiver,
                new IntentFilter("VIDEO_CALL_STATUS"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // The catch stops onStop from failing when the receiver is not held by the manager.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    notificationBroadcastReceiver);
        } catch (IllegalArgumentException ex) {
            // receiver was not registered
        }
    }

    private class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String secondPara = intent.getStringExtra(
                    "SECOND_PARA");
            PrescriptionDialogFragment.newInstance(secondPara).show(getSupportFragmentManager(), "PD");
        }
    }

}
