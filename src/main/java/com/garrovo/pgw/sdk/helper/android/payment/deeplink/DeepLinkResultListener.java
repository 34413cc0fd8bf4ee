/*
 * Receives the result when an app opened through DeepLinkPayment's launcher returns and turns it
 * into a response for that activity. That activity is then finished.
 */
package com.garrovo.pgw.sdk.helper.android.payment.deeplink;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

final class DeepLinkResultListener implements ActivityResultCallback<ActivityResult> {
    final DeepLinkPayment payment;

    public DeepLinkResultListener(DeepLinkPayment payment){
        this.payment = payment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        //Called when returning from the launched app

        DeepLinkPaymentResultResponse paymentResultResponseIntent = new DeepLinkPaymentResultResponse();
        // Only RESULT_CANCELED maps to cancelled "0002"; any other result code maps to "0000", a
        // status inquiry.
        paymentResultResponseIntent.setResponseCode(result.getResultCode() == Activity.RESULT_CANCELED ? DeepLinkPaymentResponseCode.PaymentCancelled : DeepLinkPaymentResponseCode.PaymentTransactionStatusInquiry);
        paymentResultResponseIntent.setResponseDescription(result.getResultCode() == Activity.RESULT_CANCELED ? DeepLinkPaymentResponseCode.PaymentCancelledDescription : DeepLinkPaymentResponseCode.PaymentTransactionStatusInquiryDescription);
        // An empty Intent stands in for missing result data, so this response never carries a null
        // intent.
        paymentResultResponseIntent.setIntent(result.getData() != null ? result.getData() : new Intent());
        DeepLinkPayment.deliverResponse(payment,paymentResultResponseIntent, true);
    }
}
