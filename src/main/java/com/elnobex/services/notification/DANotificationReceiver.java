package com.elnobex.services.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnobex.utils.AppUtils;

/**
 * Base of the receivers FSPActivity and MPFSPActivity register for
 * AppUtils.SAMPLE_NOTIFICATION_ACTION while a consult is open: each such broadcast asks the
 * screen to show its pop-up with the broadcast's "message".
 */
public abstract class DANotificationReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && AppUtils.SAMPLE_NOTIFICATION_ACTION.equals(intent.getAction())) {
            showPopDialog(intent.getStringExtra(EXTRA_MESSAGE));
        }
    }

    protected abstract void showPopDialog(String message);
}
