// Stand-in for Google Pay's PaymentsClient (play-services-wallet is not served). Google Pay is
// billing, so this answers unpaid: the device is ready to pay, but every payment sheet ends
// cancelled (ApiException CANCELED) and no token is issued. Only test code may make the next
// sheets answer paid (answerPaidWith), with the payment data JSON the sheet would give.
package com.google.android.gms.wallet;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PaymentsClient {
    private static String paidAnswer;

    private final Context context;
    private final Wallet.WalletOptions options;

    PaymentsClient(Context context, Wallet.WalletOptions options) {
        this.context = context;
        this.options = options;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(request != null && request.toJson().contains("allowedPaymentMethods"));
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (paidAnswer != null) return Tasks.forResult(PaymentData.fromJson(paidAnswer));
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "The payment sheet was closed unpaid")));
    }

    public Wallet.WalletOptions getOptions() { return options; }

    /** Test code only: the payment data the next sheets answer with (null: unpaid again). */
    public static void answerPaidWith(String paymentDataJson) { paidAnswer = paymentDataJson; }
}
