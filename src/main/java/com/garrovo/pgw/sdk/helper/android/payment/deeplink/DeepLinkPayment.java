/*
 * Runs a deep link payment as a helper activity that opens another app from the transaction's data
 * link and, if that fails, from its fallback link. The caller builds an instance with a request
 * and callback and calls launchPayment, which validates the request, parks the instance in a
 * static slot and starts this class as an activity. Android then creates a second instance whose
 * onCreate takes the request from that slot, clears it, validates again and tries the data link,
 * then the fallback link. Each outcome goes to the static callback through sendResponse, which may
 * also finish the activity. Return links carrying a payment token are handled by handleDeepLink in
 * onCreate and onNewIntent.
 */
package com.garrovo.pgw.sdk.helper.android.payment.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.garrovo.pgw.sdk.android.helper.LogHelper;
import com.garrovo.pgw.sdk.android.helper.UtilHelper;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse;
import com.garrovo.pgw.sdk.helper.android.callback.PaymentResultResponseCallback;
import com.garrovo.pgw.sdk.helper.android.core.PGWSDKHelper;
import com.garrovo.pgw.sdk.helper.android.model.PaymentProviderRequest;
import com.garrovo.pgw.sdk.helper.android.proguard.HostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Deep link payment class, its will store the deep link payment data for launch the deep link payment activity.
 * The deep link payment flow will be work follow Open app by data flow and Open app by fallback data flow. The deep link payment has callback for both flows.
 */
public final class DeepLinkPayment extends HostActivity {

    /**
     * Set by the constructor on the caller's instance and copied in onCreate onto the instance
     * Android creates.
     */
    private PaymentProviderRequest paymentProviderRequest;

    private static final String LOGTAG = PGWSDKHelper.class.getName();
    /**
     * Static so the callback given to the constructor is still reachable from the activity
     * instance Android creates; each new constructor call replaces it.
     */
    private static PaymentResultResponseCallback<DeepLinkPaymentResultResponse> paymentResultResponseCallback;
    private TransactionResultResponse transactionResultResponse;
    /**
     * Hand-off slot between the two instances: written in launchPayment just before the activity
     * starts, read and set back to null in onCreate.
     */
    private static DeepLinkPayment currentDeepLinkPayment;
    /**
     * Registered in onCreate and used only by tryOpenApp for links whose scheme is in its list.
     */
    private ActivityResultLauncher<Intent> launcher;

    /**
     * Default constructor
     */
    public DeepLinkPayment() {
    }

    /**
     * Default constructor
     * @param paymentProviderRequest request
     * @param paymentCallback callback
     */
    public DeepLinkPayment(PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<DeepLinkPaymentResultResponse> paymentCallback) {
        this.paymentProviderRequest = paymentProviderRequest;
        // Assigned to the static field, not an instance field, so the activity instance can use
        // it.
        paymentResultResponseCallback = paymentCallback;
    }

    /**
     * Forwards a payment result response from the activity result callback.
     * @param payment payment activity
     * @param response response
     * @param isFinish isFinish
     */
    public static void deliverResponse(DeepLinkPayment payment, DeepLinkPaymentResultResponse response, boolean isFinish) {
        // Lets DeepLinkResultListener reach the private sendResponse of the activity it was
        // registered on.
        payment.sendResponse(response, isFinish);
    }

    /**
     * This function is to validate the request by check null parameters
     * @return boolean
     */
    private boolean validateRequest() {
        // Collects the names of missing values, comma separated; with a null request the result is
        // "paymentProviderRequest, transactionResultResponse, activity, data, fallbackData".
        String invalidParameters = "";

        if (paymentProviderRequest == null) {
            invalidParameters += "paymentProviderRequest";
        }
        if (paymentProviderRequest == null || paymentProviderRequest.getTransactionResultResponse() == null) {
            invalidParameters += (invalidParameters.isEmpty() ? "" : ", ") + "transactionResultResponse";
        }
        if (paymentProviderRequest == null || paymentProviderRequest.getActivity() == null) {
            invalidParameters += (invalidParameters.isEmpty() ? "" : ", ") + "activity";
        }
        // Fails only when both data and fallbackData are null or empty, so one usable link is
        // enough to pass.
        if (paymentProviderRequest == null || paymentProviderRequest.getTransactionResultResponse() == null ||
                ((paymentProviderRequest.getTransactionResultResponse().getData() == null || paymentProviderRequest.getTransactionResultResponse().getData().isEmpty()) &&
                        (paymentProviderRequest.getTransactionResultResponse().getFallbackData() == null || paymentProviderRequest.getTransactionResultResponse().getFallbackData().isEmpty()))) {
            invalidParameters += (!invalidParameters.isEmpty() ? ", " : "") + "data, fallbackData";
        }

        boolean isValidated = invalidParameters.isEmpty();

        if (!isValidated) {
            DeepLinkPaymentResultResponse deepLinkPaymentResultResponse = new DeepLinkPaymentResultResponse();
            deepLinkPaymentResultResponse.setResponseCode("0099");
            deepLinkPaymentResultResponse.setResponseDescription(String.format("Validation failed due to invalid value for %s, these value are required for the payment.", invalidParameters));

            // The "0099" response goes to the callback and the activity is asked to finish.
            sendResponse(deepLinkPaymentResultResponse, true);
        }

        return isValidated;
    }

    /**
     * This function is to launch deep link payment activity and will validate the request before the next step
     */
    public final void launchPayment() {
        if (validateRequest()) {
            try {
                // Must be stored before startActivity so the new instance's onCreate can find this
                // request.
                DeepLinkPayment.currentDeepLinkPayment = this;

                Intent intent = new Intent(paymentProviderRequest.getActivity(), DeepLinkPayment.class);

                paymentProviderRequest.getActivity().startActivity(intent);
            } catch (Exception exception) {
                // A null exception message becomes "", so the description reads "Launch payment
                // activity failed. Error: ."
                String message = exception.getMessage() != null ? exception.getMessage() : "";

                DeepLinkPaymentResultResponse deepLinkPaymentResultResponse = new DeepLinkPaymentResultResponse();
                deepLinkPaymentResultResponse.setResponseCode("0099");
                deepLinkPaymentResultResponse.setResponseDescription(String.format("Launch payment activity failed. Error: %s.", message));

                sendResponse(deepLinkPaymentResultResponse, true);
            }
        }
    }

    /**
     * Opens a link and reports whether it started and whether the activity should finish now. A
     * link starting with a listed scheme goes through the result launcher and keeps the activity
     * alive for DeepLinkResultListener. Any other link is started directly and the activity may
     * finish. Any exception, including a null link failing at startsWith or no app handling the
     * link, yields launched false.
     */
    private DeepLinkLaunchResult tryOpenApp(String deepLink){
        DeepLinkLaunchResult result = new DeepLinkLaunchResult();
        // Schemes in this list are launched for a result; any other deep link is started directly.
        try {
            List<String> schemes = new ArrayList<>();
            schemes.add("bualuangmbanking://");
            boolean existsScheme = false;
            for (String scheme : schemes) {
                if (deepLink.startsWith(scheme)) {
                    existsScheme = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(deepLink));
                    launcher.launch(intent);
                    // Stays open so the launcher's result can still be delivered to this activity.
                    result.setFinishOnResult(false);
                    break;
                }
            }
            if (!existsScheme) {
                Intent intentLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                startActivity(intentLaunch);
                // No result is expected from a direct start, so nothing keeps the activity open.
                result.setFinishOnResult(true);
            }
            result.setLaunched(true);
        } catch (Exception e) {
            result.setLaunched(false);
        }

        return result;
    }

    /**
     * Called when the activity is starting.
     * @param savedInstanceState Bundle
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first so a return link that starts this activity is answered even when no payment
        // is pending.
        boolean isDeepLinkHandled = handleDeepLink(getIntent());

        DeepLinkPayment deepLinkPayment = DeepLinkPayment.currentDeepLinkPayment;
        if (deepLinkPayment != null) {
            paymentProviderRequest = deepLinkPayment.paymentProviderRequest;
            // Cleared so a later onCreate without a fresh launchPayment takes the else branch
            // instead of reopening the payment app.
            DeepLinkPayment.currentDeepLinkPayment = null;

            // Checked again on this instance, because its fields were empty until the copy above.
            if (!validateRequest()) {
                return;
            }

            transactionResultResponse = paymentProviderRequest.getTransactionResultResponse();
            // Registered here in onCreate, because AndroidX requires registration before the
            // activity is started, and tryOpenApp needs the launcher right after.
            launcher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),new DeepLinkResultListener(this)
            );

            // A null or empty data link fails inside tryOpenApp and falls through to the fallback
            // link.
            final DeepLinkLaunchResult openByDataResult = tryOpenApp(transactionResultResponse.getData());
            if (openByDataResult.isLaunched()) {
                /*
                 * Open app by data success.
                 */
                DeepLinkPaymentResultResponse deepLinkPaymentResultResponse = new DeepLinkPaymentResultResponse();
                deepLinkPaymentResultResponse.setResponseCode(DeepLinkPaymentResponseCode.OpenAppWithDataSuccess);
                deepLinkPaymentResultResponse.setResponseDescription(DeepLinkPaymentResponseCode.OpenAppWithDataSuccessDescription);

                deepLinkPaymentResultResponse.setData(transactionResultResponse.getData());
                deepLinkPaymentResultResponse.setFallbackData(transactionResultResponse.getFallbackData());

                // Finishes only if the link was started directly; a launcher-started link leaves
                // the activity waiting for its result.
                sendResponse(deepLinkPaymentResultResponse, openByDataResult.isFinishOnResult());
            } else {
                /*
                 * Open app by data failed, due to user may not install the ${Vendor name} app. Now re-try open app by fallback data.
                 */
                DeepLinkPaymentResultResponse deepLinkPaymentResultResponse = new DeepLinkPaymentResultResponse();
                deepLinkPaymentResultResponse.setResponseCode(DeepLinkPaymentResponseCode.RetryOpenAppWithFallbackData);
                deepLinkPaymentResultResponse.setResponseDescription(String.format(DeepLinkPaymentResponseCode.RetryOpenAppWithFallbackDataDescription, transactionResultResponse.getChannelCode()));

                deepLinkPaymentResultResponse.setData(transactionResultResponse.getData());
                deepLinkPaymentResultResponse.setFallbackData(transactionResultResponse.getFallbackData());

                // Reports the retry without finishing, so the fallback attempt below can still
                // start an activity.
                sendResponse(deepLinkPaymentResultResponse, false);

                final DeepLinkLaunchResult openByFallbackDataResult = tryOpenApp(transactionResultResponse.getFallbackData());
                DeepLinkPaymentResultResponse deepLinkPaymentResultResponseFallback = new DeepLinkPaymentResultResponse();
                deepLinkPaymentResultResponseFallback.setResponseCode(openByFallbackDataResult.isLaunched() ? DeepLinkPaymentResponseCode.OpenAppWithFallbackDataSuccess : DeepLinkPaymentResponseCode.OpenAppWithDataAndFallbackFailed);
                deepLinkPaymentResultResponseFallback.setResponseDescription(openByFallbackDataResult.isLaunched() ? DeepLinkPaymentResponseCode.OpenAppWithFallbackDataSuccessDescription : DeepLinkPaymentResponseCode.OpenAppWithDataAndFallbackFailedDescription);

                // On fallback success data is sent as ""; on failure the original data is kept for
                // the caller.
                deepLinkPaymentResultResponseFallback.setData(openByFallbackDataResult.isLaunched() ? "" : transactionResultResponse.getData());
                deepLinkPaymentResultResponseFallback.setFallbackData(transactionResultResponse.getFallbackData());

                // Finishes when the fallback failed, or when it started directly rather than
                // through the launcher.
                sendResponse(deepLinkPaymentResultResponseFallback, !openByFallbackDataResult.isLaunched() || openByFallbackDataResult.isFinishOnResult());
            }
        } else {
            // Reaching here with a handled return link is expected, since it has already been
            // answered; otherwise nothing was pending and an error is logged.
            if (!isDeepLinkHandled) {
                LogHelper.e(LOGTAG, "The payment info initialization failed.");
            }
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Called when a new intent is delivered to the activity.
     * @param intent intent
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleDeepLink(intent);
    }

    /**
     * Handle deep link payment result.
     * @param intent intent
     */
    private boolean handleDeepLink(Intent intent) {
        // A matching return link means the payment app has sent the user back.
        if (UtilHelper.verifyAppScheme(intent.getData())) {
            final Uri uri = intent.getData();

            String paymentToken = "";
            if (uri != null && uri.getQueryParameter("paymentToken") != null) {
                // Uri.getQueryParameter decodes '+' as a space, so spaces are turned back into '+'
                // to restore the token as it was sent.
                paymentToken = uri.getQueryParameter("paymentToken").replace(" ", "+");
            }

            DeepLinkPaymentResultResponse deepLinkPaymentResultResponse = new DeepLinkPaymentResultResponse();
            deepLinkPaymentResultResponse.setResponseCode(paymentToken.isEmpty() ? DeepLinkPaymentResponseCode.PaymentTokenNotFound : DeepLinkPaymentResponseCode.PaymentTransactionStatusInquiry);
            deepLinkPaymentResultResponse.setResponseDescription(paymentToken.isEmpty() ? DeepLinkPaymentResponseCode.PaymentTokenNotFoundDescription : DeepLinkPaymentResponseCode.PaymentTransactionStatusInquiryDescription);
            deepLinkPaymentResultResponse.setPaymentToken(paymentToken);

            // Code "0000" with the token asks the caller to query the transaction status; code
            // "0001" means the token was missing.
            sendResponse(deepLinkPaymentResultResponse, true);

            return true;
        }

        return false;
    }

    /**
     * This function is to send payment result response back to the payment result response callback.
     * @param paymentResultResponse response
     * @param isFinish isFinish
     */
    private void sendResponse(DeepLinkPaymentResultResponse paymentResultResponse, boolean isFinish) {
        // The callback is static and shared; a missing callback only logs an error, and the finish
        // step below still runs.
        if (paymentResultResponseCallback != null) {
            paymentResultResponseCallback.onResponse(paymentResultResponse);
        } else {
            LogHelper.e(LOGTAG, "The payment result response callback cannot be null. " +
                    "Please set the payment result response callback.");
        }

        // The isFinishing check keeps several responses in one flow from calling finish more than
        // once.
        if (isFinish && !isFinishing()){
            finish();
        }
    }

}
