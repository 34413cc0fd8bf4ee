package com.elnobex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever's SMS_RETRIEVED broadcast (registered by OTPActivity and OTPFragment
 * once the retriever has started) and hands the code in the message to the injected listener.
 * A timed-out retriever (five minutes without a matching SMS) reports onTimeOut.
 */
public class DASMSListener extends BroadcastReceiver {

    /** The one-time code: the first run of 4 to 6 digits in the message. */
    private static final Pattern OTP = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    public interface Listener {
        void onSMSReceived(String otp);

        void onTimeOut();
    }

    private Listener listener;

    public void injectListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || listener == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        Object status = extras == null ? null : extras.get(SmsRetriever.EXTRA_STATUS);
        if (!(status instanceof Status)) {
            return;
        }
        int code = ((Status) status).getStatusCode();
        if (code == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            Matcher m = message == null ? null : OTP.matcher(message);
            if (m != null && m.find()) {
                listener.onSMSReceived(m.group());
            }
        } else if (code == CommonStatusCodes.TIMEOUT) {
            listener.onTimeOut();
        }
    }
}
