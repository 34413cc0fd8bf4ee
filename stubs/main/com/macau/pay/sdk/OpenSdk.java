// Stand-in for the Macau Pass pay SDK's entry point com.macau.pay.sdk.OpenSdk (not served). It is
// billing: no wallet app is reached, and every payment is answered unpaid ("4000", failed) through
// OpenSDKInterfaces on the main thread. Only test code may set another answer (answerWith).
package com.macau.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.macau.pay.sdk.base.PayResult;
import com.macau.pay.sdk.interfaces.OpenSdkInterfaces;

public final class OpenSdk {
    private static int mPayAppId;
    private static int environmentType;
    private static String answerStatus = "4000";

    private OpenSdk() {}

    public static void setMPayAppId(int appId) { mPayAppId = appId; }

    public static void setEnvironmentType(int type) { environmentType = type; }

    public static int getEnvironmentType() { return environmentType; }

    public static void newPayAll(Activity activity, String data, OpenSdkInterfaces listener) {
        if (data == null || data.isEmpty()) throw new IllegalArgumentException("pay data is empty");
        String status = answerStatus;
        PayResult result = new PayResult(status, "4000".equals(status) ? "No wallet app is available" : "", data);
        new Handler(Looper.getMainLooper()).post(() -> listener.OpenSDKInterfaces(result));
    }

    /** Test code only: the result status the next payments get ("4000" unpaid by default). */
    public static void answerWith(String resultStatus) { answerStatus = resultStatus; }
}
