/*
 * Receives incoming SMS broadcasts, pulls the first run of one to six digits out of each message
 * body and hands it to whichever one-time-password listener is currently bound. The listener is
 * held in a static field, so only one screen at a time receives codes, and bindListener and
 * unbindListener must be paired to stop delivery after that screen goes away.
 */
package com.elnobex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.elnobex.fragment.fsp.EnterPhoneNumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSListener extends BroadcastReceiver {
    /**
     * Greedy and unanchored, so a longer digit run such as 12345678 is reported as its first six
     * digits, 123456.
     */
    public static final String OTP_REGEX = "[0-9]{1,6}";
    private static EnterPhoneNumber.ReadOTPListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        // Starts empty so that a broadcast without extras falls through with no work.
        Object[] pdus = new Object[0];
        if (data != null) {
            pdus = (Object[]) data.get("pdus");
        }
        if (pdus != null) {
            for (Object pdu : pdus) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                if (smsMessage != null) {
                    String message = smsMessage.getDisplayMessageBody();
                    Pattern pattern = Pattern.compile(OTP_REGEX);
                    Matcher matcher = pattern.matcher(message);
                    String otp = null;
                    while (matcher.find()) {
                        otp = matcher.group();
                        if (mListener != null) {
                            mListener.onOTPReceived(otp);
                        }
                        // only the first match of each message is reported
                        if (otp != null) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void bindListener(EnterPhoneNumber.ReadOTPListener listener) {
        mListener = listener;
    }

    public static void unbindListener() {
        mListener = null;
    }
}
