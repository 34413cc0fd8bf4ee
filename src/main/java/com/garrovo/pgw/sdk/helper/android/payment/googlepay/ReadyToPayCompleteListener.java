package com.garrovo.pgw.sdk.helper.android.payment.googlepay;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Receives the isReadyToPay result started in onCreate.
 */
final class ReadyToPayCompleteListener implements OnCompleteListener {
    final GooglePayPayment payment;

    public ReadyToPayCompleteListener(GooglePayPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void onComplete(Task result) {
        GooglePayPaymentResultResponse response;

        // The task must succeed and return true. Mode 1 ends here with SupportedDevice; any
        // other mode continues to the payment data request, whose result finishes the activity
        // later. A failed task or a false result reports UnsupportedDevice.
        if (result.isSuccessful() && Boolean.TRUE.equals(result.getResult())) {
            if (GooglePayPayment.getRequestMode(this.payment) != 1) {
                GooglePayPayment.startPaymentDataRequest(this.payment);
                return;
            }

            response = new GooglePayPaymentResultResponse();
            response.setResponseCode(GooglePayPaymentResponseCode.SupportedDevice);
            response.setResponseDescription(GooglePayPaymentResponseCode.SupportedDeviceDescription);
            GooglePayPayment.deliverResponse(this.payment, response);
        } else {
            response = new GooglePayPaymentResultResponse();
            response.setResponseCode(GooglePayPaymentResponseCode.UnsupportedDevice);
            response.setResponseDescription(GooglePayPaymentResponseCode.UnsupportedDeviceDescription);
            GooglePayPayment.deliverResponse(this.payment, response);
        }
    }
}
