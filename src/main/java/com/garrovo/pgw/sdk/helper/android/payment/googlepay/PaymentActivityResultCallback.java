/*
 * Turns the result of the Google Pay resolution screen, launched from handlePaymentTask, into the
 * payment's final response through GooglePayPayment's static entry points.
 */
package com.garrovo.pgw.sdk.helper.android.payment.googlepay;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.wallet.PaymentData;

final class PaymentActivityResultCallback implements ActivityResultCallback<ActivityResult> {
    final GooglePayPayment payment;

    public PaymentActivityResultCallback(GooglePayPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. OK with data is parsed as
        // PaymentData and handled like a direct success. OK without data, and any other result
        // code, go to failWithStatusCode with status 13, while a cancel gets the PaymentCancelled
        // response.
        switch (result.getResultCode()) {
            case -1:
                if (result.getData() != null) {
                    PaymentData paymentData = PaymentData.getFromIntent(result.getData());
                    GooglePayPayment.dispatchPaymentData(this.payment, paymentData);
                } else {
                    GooglePayPayment.reportPaymentError(this.payment, 13);
                }

                break;
            case 0:
                GooglePayPaymentResultResponse response = new GooglePayPaymentResultResponse();
                response.setResponseCode(GooglePayPaymentResponseCode.PaymentCancelled);
                response.setResponseDescription(GooglePayPaymentResponseCode.PaymentCancelledDescription);
                GooglePayPayment.deliverResponse(this.payment, response);
                break;
            default:
                GooglePayPayment.reportPaymentError(this.payment, 13);
        }

    }
}
