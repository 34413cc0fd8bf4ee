/*
 * Starts a Flutter payment screen for a transaction and reports its outcome through an
 * APIResponseCallback. launchPayment checks the request, then on the activity's UI thread gets or
 * creates a cached FlutterEngine, opens a method channel and starts a FlutterActivity bound to
 * that engine. Dart messages drive the rest: the token is sent on request, a cancel gives code
 * 0001, and a result is turned into 0000, 0002 or 0003. A channel-connection error drops the
 * cached engine and relaunches, up to retryCount times. Every outcome except setup exceptions goes
 * through respondWith, which builds the callback's TransactionResultResponse.
 */
package com.garrovo.pgw.sdk.android.proguard;

import android.content.Context;
import android.content.Intent;

import com.garrovo.pgw.sdk.android.callback.APIResponseCallback;
import com.garrovo.pgw.sdk.android.core.PGWSDK;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultRequest;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class PaymentUiLauncher {

    private final Context context;

    private TransactionResultRequest request;
    private APIResponseCallback<TransactionResultResponse> callback;

    /**
     * Remaining relaunches after a channel-connection error; starting at 3 allows three retries
     * before code 0003.
     */
    private int retryCount = 3;

    public PaymentUiLauncher(TransactionResultRequest transactionResultRequest,
                             APIResponseCallback<TransactionResultResponse> callback) {
        this.request = transactionResultRequest;
        this.callback = callback;
        // Read once from the PGWSDK singleton; used later to create the engine and build the
        // intent.
        this.context = PGWSDK.getInstance().getPGWSDKParams().getContext().get();
    }

    /**
     * The key "com.garrovo.pgw.sdk.android.ui" is also used to build the intent and in
     * onPaymentResult's retry path. All uses must match.
     */
    private io.flutter.embedding.engine.FlutterEngine getOrCreateFlutterEngine() {
        // Instantiate a FlutterEngine.
        if(!io.flutter.embedding.engine.FlutterEngineCache.getInstance().contains("com.garrovo.pgw.sdk.android.ui")){
            // A new engine starts the default Dart entrypoint at once and is cached under the
            // shared key, so later calls reuse it.
            io.flutter.embedding.engine.FlutterEngine flutterEngine = new io.flutter.embedding.engine.FlutterEngine(this.context);

            // Start executing Dart code to pre-warm the FlutterEngine.
            flutterEngine.getDartExecutor()
                    .executeDartEntrypoint(io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint.createDefault());

            // Cache the FlutterEngine for reuse.
            io.flutter.embedding.engine.FlutterEngineCache.getInstance()
                    .put("com.garrovo.pgw.sdk.android.ui", flutterEngine);

            return flutterEngine;
        } else {
            return io.flutter.embedding.engine.FlutterEngineCache.getInstance().get("com.garrovo.pgw.sdk.android.ui");
        }
    }
    
    public final void launchPayment() {
        // Collects every missing item, comma-separated. Example: a null request gives
        // "transactionResultRequest, paymentUIRequest, activity, paymentToken", because each later
        // check is also true when request is null.
        String validationError = "";
        if (this.request == null)
            validationError += "transactionResultRequest";
        if (this.request == null || this.request.getPaymentUI() == null)
            validationError += (validationError.isEmpty() ? "" : ", ") + "paymentUIRequest";
        if (this.request == null || this.request.getPaymentUI() == null || this.request.getPaymentUI().getActivity() == null || this.request.getPaymentUI().getActivity().get() == null)
            validationError += (validationError.isEmpty() ? "" : ", ") + "activity";
        if (this.request == null || this.request.getPaymentToken() == null || this.request.getPaymentToken().isEmpty())
            validationError += (validationError.isEmpty() ? "" : ", ") + "paymentToken";

        boolean requestValidationPass = validationError.isEmpty();
        if (!requestValidationPass) {
            String outputMessage = String.format("Validation failed due to invalid value for %s, these value are required for the payment.", validationError);
            // Validation failures reach the caller through onResponse with code 0099, not through
            // onFailure.
            this.respondWith("0099", outputMessage);
        }

        if(requestValidationPass) {
            // Engine creation, channel setup and activity start all run on the activity's UI
            // thread.
            this.request.getPaymentUI().getActivity().get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Get the cached FlutterEngine, creating it if needed.
                        io.flutter.embedding.engine.FlutterEngine flutterEngine = getOrCreateFlutterEngine();

                        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(), "com.garrovo.pgw.sdk.ui/payment");
                        // The handler is set before the activity starts, so Dart's first calls
                        // find it.
                        channel.setMethodCallHandler(
                                (call, result) -> onMethodCall(channel, call, result)
                        );

                        // The intent binds the activity to the cached engine by key;
                        // destroyEngineWithActivity(true) ties the engine's life to that activity.
                        final Intent flutterIntent = new io.flutter.embedding.android.FlutterActivity.CachedEngineIntentBuilder(io.flutter.embedding.android.FlutterActivity.class, "com.garrovo.pgw.sdk.android.ui")
                                .destroyEngineWithActivity(true)
                                .build(context);

                        request.getPaymentUI().getActivity().get().startActivity(flutterIntent);

                    } catch (Exception e) {
                        // Setup exceptions go to onFailure rather than producing a response code.
                        callback.onFailure(e);
                    }
                }

                private void onMethodCall(MethodChannel channel, MethodCall call, MethodChannel.Result result) {
                    // Method names not listed here are ignored.
                    if (call.method.equals("paymentInitial")) {
                        channel.invokeMethod("paymentToken", request.getPaymentToken());
                    } else if (call.method.equals("paymentCancel")) {
                        respondWith("0001", "The transaction cancelled by user manually.");
                    } else if (call.method.equals("paymentResult")) {
                        String responseJSON = call.arguments();
                        onPaymentResult(responseJSON);
                    }
                }
            });
        }
    }

    private void onPaymentResult(String responseJSON) {
        try {
            // A null or empty payload is parsed as "{}", so responseCode becomes "" and the result
            // is code 0000.
            JsonWrapper resultWrapper = new JsonWrapper(responseJSON == null || responseJSON.isEmpty() ? "{}" : responseJSON);
            String responseCode = resultWrapper.optString("responseCode", "");
            String responseDescription = resultWrapper.optString("responseDescription", "");
            // Matches the channel-error text anywhere in the description, ignoring case.
            if (responseCode.equals("9993") && responseDescription.toLowerCase().contains("PlatformException(channel-error, Unable to establish connection on channel:".toLowerCase())) {
                if (this.retryCount != 0) {
                    // The cached engine is removed first so the relaunch builds a new one instead
                    // of reusing the failed engine.
                    io.flutter.embedding.engine.FlutterEngineCache.getInstance().remove("com.garrovo.pgw.sdk.android.ui");
                    launchPayment();
                    retryCount--;
                } else {
                    respondWith("0003", "The transaction retry failed, please re-submit the ui payment request again.");
                }
            } else if (responseCode.equals("9993")) {
                String errorMessage = String.format("The transaction failed, error: %s.", responseDescription);
                respondWith("0002", errorMessage);
            } else {
                // Every other code, including an empty one, gives 0000.
                respondWith("0000", "The transaction completed, please use payment token for request transaction status inquiry API.");
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Builds the JSON that TransactionResultResponse parses. When request is null, reading the
     * token throws, the exception is swallowed and "{}" is sent.
     */
    private void respondWith(String responseCode, String responseDescription) {
        String responseJSON = "{}";

        try {
            JsonWrapper json = new JsonWrapper();
            // putOpt skips null values, so a missing token leaves out the paymentToken key.
            json.putOpt("paymentToken", request.getPaymentToken());
            json.putOpt("respCode", responseCode);
            json.putOpt("respDesc", responseDescription);
            responseJSON = json.toString();
        } catch (Exception e) {
            // just silent
        }

        // onResponse is called even when building the JSON failed, with "{}" as the payload.
        callback.onResponse(new TransactionResultResponse().fromJson(responseJSON));
    }
}
