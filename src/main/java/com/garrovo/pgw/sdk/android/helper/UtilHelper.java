/*
 * Works out where the payment UI sends the user when a payment finishes, and the app-specific URL
 * scheme used for that return. getPaymentReturnUrl checks the chosen payment code against a fixed
 * list of channels. On a match, and when the app package name can be read, it returns the app
 * scheme with the token. Otherwise it returns the environment's web return address. Every method
 * except getAppPackageName reads the PGWSDK singleton's params and context, so these must be set
 * before any of them is called.
 */
package com.garrovo.pgw.sdk.android.helper;

import android.content.Context;
import android.net.Uri;

import com.garrovo.pgw.sdk.android.core.PGWSDK;
import com.garrovo.pgw.sdk.android.enums.PaymentChannelCode;
import com.garrovo.pgw.sdk.android.model.PaymentCode;
import com.garrovo.pgw.sdk.android.proguard.StringUtil;

import java.util.ArrayList;

public class UtilHelper {

    /**
     * Returns an empty string, not null, when context is null or getPackageName throws, so callers
     * can test the result with isEmpty.
     */
    public static String getAppPackageName(Context context) {
        String packageName = "";
        try {
            if (context != null) {
                packageName = context.getPackageName();
            }
        } catch (Exception e) {}
        return packageName;
    }

    public static String getPaymentReturnUrl(PaymentCode paymentCode, String paymentToken) {
        String apiEnvironmentReturnUrl = PGWSDK.getInstance().getPGWSDKParams().getAPIEnvironment().getPaymentResponseReturnUrl(paymentToken);

        // Channels whose payments return to the app. OneTwoThree appears twice: once with the
        // deep-link agent channel and no agent, and once with agent SGDBS on the web-payment agent
        // channel.
        ArrayList<PaymentCode> listPaymentCode = new ArrayList<>();
        listPaymentCode.add(new PaymentCode(PaymentChannelCode.Channel.MoMoWallet, "", ""));
        listPaymentCode.add(new PaymentCode(PaymentChannelCode.Channel.ShopeePay, "", ""));
        listPaymentCode.add(new PaymentCode(PaymentChannelCode.Channel.LinePay, "", ""));
        listPaymentCode.add(new PaymentCode(PaymentChannelCode.Channel.MacauPassPay, "", ""));
        listPaymentCode.add(new PaymentCode(PaymentChannelCode.Channel.MacauPassAlipay, "", ""));
        listPaymentCode.add(new PaymentCode(PaymentChannelCode.Channel.MacauPassWeChatPay, "", ""));
        listPaymentCode.add(new PaymentCode(PaymentChannelCode.Channel.OneTwoThree, "", PaymentChannelCode.AgentChanel.DeepLinkPayment));
        listPaymentCode.add(new PaymentCode(PaymentChannelCode.Channel.OneTwoThree, PaymentChannelCode.Agent.SingaporeDBS, PaymentChannelCode.AgentChanel.WebPayment));

        ArrayList<PaymentCode> hasPaymentCharges = new ArrayList<>();
        hasPaymentCharges.clear();

        for (PaymentCode paymentChannel : listPaymentCode) {
            // For OneTwoThree, a deep-link agent channel matches the first OneTwoThree entry
            // whatever the agent. Otherwise the agent code and agent channel must both equal an
            // entry's, ignoring case. Example: agent "sgdbs" with agent channel "webpay" matches
            // the second entry, while agent channel "ATM" matches none.
            if (paymentCode.getChannelCode().equalsIgnoreCase(PaymentChannelCode.Channel.OneTwoThree)) {
                if (paymentChannel.getChannelCode().equalsIgnoreCase(PaymentChannelCode.Channel.OneTwoThree)) {
                    if (paymentCode.getAgentChannelCode().equalsIgnoreCase(PaymentChannelCode.AgentChanel.DeepLinkPayment) || (paymentChannel.getAgentCode().equalsIgnoreCase(paymentCode.getAgentCode()) && paymentChannel.getAgentChannelCode().equalsIgnoreCase(paymentCode.getAgentChannelCode()))) {
                        hasPaymentCharges.add(paymentChannel);
                        break;
                    }
                }
            } else {
                // Other channels match by substring: the entry's code must contain the given code,
                // so "LINE" matches the LinePay entry. An empty channel code matches the first
                // entry, because every string contains "".
                if (paymentChannel.getChannelCode().contains(paymentCode.getChannelCode())) {
                    hasPaymentCharges.add(paymentChannel);
                    break;
                }
            }
        }
        // The app scheme is returned only when a channel matched and a package name was read. With
        // token "abc" the result is the scheme followed by "?paymentToken=abc".
        if (hasPaymentCharges.size() > 0 && !StringUtil.isEmpty(UtilHelper.getAppPackageName(PGWSDK.getInstance().getPGWSDKParams().getContext().get()))) {
            return appScheme() + "?paymentToken=" + paymentToken;
        }
        return apiEnvironmentReturnUrl;
    }

    public static String appScheme() {
        // The scheme is "pgw" joined directly to the package name, followed by a fixed host.
        // Package "com.example.shop" gives scheme "pgwcom.example.shop".
        return String.format("pgw%s://2c2p", UtilHelper.getAppPackageName(PGWSDK.getInstance().getPGWSDKParams().getContext().get()));
    }

    public static boolean verifyAppScheme(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Rebuilds the same string as appScheme and compares it, ignoring case, with the URI's
        // scheme and host joined by "://". Path and query are not compared, so a URI carrying
        // "?paymentToken=..." still passes.
        String validUrl = String.format("pgw%s://2c2p", UtilHelper.getAppPackageName(PGWSDK.getInstance().getPGWSDKParams().getContext().get()));
        return validUrl.equalsIgnoreCase(uri.getScheme() + "://" + uri.getHost());
    }

}
