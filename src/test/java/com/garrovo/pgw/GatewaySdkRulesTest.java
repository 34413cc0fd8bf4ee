/*
 * Calls the gateway SDK and its helper directly, without the pigeon layer, and checks the rules
 * they keep. Covered are request building and headers, error and payment-UI outcome codes, card
 * data encryption, and the Google Pay and MacauPass result codes. into() turns a callback's
 * response or failure into an entry of a shared list, and await() polls that list for up to 15
 * seconds while idling. The polling is needed because HTTP replies arrive off the test thread.
 * Each test initializes PGWSDK itself before calling getInstance(), and the engine cache and
 * OpenSdk's answer are shared state, which the tests reset or restore.
 */
package com.garrovo.pgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.da.mobile.DartSide;
import com.garrovo.gateway.PgwGateway;
import com.garrovo.pgw.sdk.android.builder.PGWSDKParamsBuilder;
import com.garrovo.pgw.sdk.android.builder.PaymentUIBuilder;
import com.garrovo.pgw.sdk.android.builder.TransactionResultRequestBuilder;
import com.garrovo.pgw.sdk.android.callback.APIResponseCallback;
import com.garrovo.pgw.sdk.android.core.PGWSDK;
import com.garrovo.pgw.sdk.android.enums.APIEnvironment;
import com.garrovo.pgw.sdk.android.model.PaymentProvider;
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionRequest;
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionResponse;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse;
import com.garrovo.pgw.sdk.android.securepay.Payload;
import com.garrovo.pgw.sdk.android.securepay.SecurePaySDK;
import com.garrovo.pgw.sdk.helper.android.builder.PaymentProviderBuilder;
import com.garrovo.pgw.sdk.helper.android.callback.PaymentResultResponseCallback;
import com.garrovo.pgw.sdk.helper.android.core.PGWSDKHelper;
import com.garrovo.pgw.sdk.helper.android.payment.googlepay.GooglePayPayment;
import com.garrovo.pgw.sdk.helper.android.payment.googlepay.GooglePayPaymentResultResponse;
import com.garrovo.pgw.sdk.helper.android.payment.macaupass.MacauPassPaymentResultResponse;
import com.macau.pay.sdk.OpenSdk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

/** The gateway SDK's rules: request building, response and error codes, card data encryption, Google Pay. */
@RunWith(RobolectricTestRunner.class)
public class GatewaySdkRulesTest {

    /**
     * Both outcomes go into one list in arrival order, so a test tells success from failure by
     * whether an entry is a Throwable.
     */
    static <T> APIResponseCallback<T> into(List<Object> answers) {
        return new APIResponseCallback<T>() {
            @Override public void onResponse(T response) { answers.add(response); }
            @Override public void onFailure(Throwable error) { answers.add(error); }
        };
    }

    /**
     * Returns as soon as the list has an entry or the deadline passes; it does not fail on
     * timeout, so a missing answer shows up as an IndexOutOfBoundsException on the next get(0).
     */
    static void await(List<?> answers) {
        // 15_000 ms gives the HTTP round trip fifteen seconds before polling stops.
        long end = System.currentTimeMillis() + 15_000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            DartSide.idle();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }

    @Test
    public void aUiTokenIsUnwrappedAndSentAsApiType2WithTheClientHeaders() throws Exception {
        PgwGateway gateway = PgwGateway.start();
        try {
            PGWSDK.initialize(new PGWSDKParamsBuilder(RuntimeEnvironment.getApplication(), APIEnvironment.Sandbox).setClientId("client-7").build());
            String token = gateway.issueToken("INV-7");
            List<Object> answers = new ArrayList<>();
            // The token comes wrapped as {"ui":{"paymentToken":...}}; the SDK sends the bare token
            // and marks the call as API type 2, where a plain token gives type 1 in
            // GatewayPaymentTest.
            PGWSDK.getInstance().paymentOption(new PaymentOptionRequest("{\"ui\":{\"paymentToken\":\"" + token + "\"}}"), into(answers));
            await(answers);
            assertEquals("0000", ((PaymentOptionResponse) answers.get(0)).getResponseCode());
            PgwGateway.Call call = gateway.last("/PaymentOption");
            assertEquals(token, call.body.getString("paymentToken"));
            assertEquals("client-7", call.body.getString("clientID"));
            // No locale was given, so the body has no locale key at all rather than an empty one.
            assertFalse(call.body.has("locale"));
            assertEquals("2", call.headers.get("x-pgw-api-type"));
            assertEquals("ANDROID", call.headers.get("x-pgw-client-type"));
            assertEquals("application/json", call.headers.get("accept"));
            // A gateway error status reaches the callback as a failure.
            gateway.stop();
            answers.clear();
            // A plain token this time; with the server stopped the callback gets a Throwable, not
            // a response with a code.
            PGWSDK.getInstance().paymentOption(new PaymentOptionRequest(token), into(answers));
            await(answers);
            assertTrue(answers.get(0) instanceof Throwable);
        } finally {
            // Runs even when an assertion fails, so the server does not outlive the test.
            gateway.stop();
        }
    }

    @Test
    public void paymentUiOutcomesMapToResponseCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PGWSDK.initialize(new PGWSDKParamsBuilder(activity, APIEnvironment.Sandbox).build());
        // Clears any engine a previous test cached under this id, so the engine read back from the
        // cache below is the one this proceedTransaction put there.
        FlutterEngineCache.getInstance().remove("com.garrovo.pgw.sdk.android.ui");
        List<Object> answers = new ArrayList<>();

        // No payment token: validation fails with "0099" and nothing opens.
        PGWSDK.getInstance().proceedTransaction(new TransactionResultRequestBuilder("").with(new PaymentUIBuilder(activity).build()).build(), into(answers));
        // An empty token is rejected during validation before anything opens, so the answer is
        // already there without idling.
        assertEquals("0099", ((TransactionResultResponse) answers.remove(0)).getResponseCode());

        PGWSDK.getInstance().proceedTransaction(new TransactionResultRequestBuilder("tok-9").with(new PaymentUIBuilder(activity).build()).build(), into(answers));
        DartSide.idle();
        // The payment UI is a FlutterActivity that runs on the engine cached under the id passed
        // in the cached_engine_id extra.
        Intent ui = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlutterActivity.class.getName(), ui.getComponent().getClassName());
        assertEquals("com.garrovo.pgw.sdk.android.ui", ui.getStringExtra("cached_engine_id"));

        // The payment UI (Dart, on the cached engine) asks for the token, then reports.
        DartSide ui2 = new DartSide(FlutterEngineCache.getInstance().get("com.garrovo.pgw.sdk.android.ui"));
        // listen records the method calls the native side sends on the channel; the paymentInitial
        // call makes it send back the token.
        List<MethodCall> toUi = ui2.listen("com.garrovo.pgw.sdk.ui/payment");
        ui2.call("com.garrovo.pgw.sdk.ui/payment", "paymentInitial", null);
        assertEquals("tok-9", toUi.get(0).arguments);
        // The three UI reports map in order: 9993 with its description becomes "0002" with the
        // description wrapped in a sentence, paymentCancel becomes "0001", and 4200 becomes
        // "0000".
        ui2.call("com.garrovo.pgw.sdk.ui/payment", "paymentResult", "{\"responseCode\":\"9993\",\"responseDescription\":\"Card declined\"}");
        ui2.call("com.garrovo.pgw.sdk.ui/payment", "paymentCancel", null);
        ui2.call("com.garrovo.pgw.sdk.ui/payment", "paymentResult", "{\"responseCode\":\"4200\"}");
        assertEquals("0002", ((TransactionResultResponse) answers.get(0)).getResponseCode());
        assertEquals("The transaction failed, error: Card declined.", ((TransactionResultResponse) answers.get(0)).getResponseDescription());
        assertEquals("0001", ((TransactionResultResponse) answers.get(1)).getResponseCode());
        assertEquals("0000", ((TransactionResultResponse) answers.get(2)).getResponseCode());
    }

    @Test
    public void cardDataIsEncryptedForTheEnvironmentsKey() throws Exception {
        // The securepay package has its own APIEnvironment enum, separate from the one passed to
        // PGWSDK.
        SecurePaySDK sdk = new SecurePaySDK(com.garrovo.pgw.sdk.android.securepay.APIEnvironment.Sandbox);
        Payload payload = new Payload();
        payload.setCardNo("4111111111111111");
        payload.setExpiryMonth(12);
        payload.setExpiryYear(2030);
        payload.setSecurityCode("123");
        String token = sdk.token(payload);
        // The token has two Base64 parts split by a dot: a JSON header, then the ciphertext.
        String[] parts = token.split("\\.");
        assertEquals(2, parts.length);
        // The header names the format version and the key id of the environment's key.
        JSONObject header = new JSONObject(new String(Base64.decode(parts[0], Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("2.0.0", header.getString("version"));
        assertEquals("sandbox_04a5cb3db06506567c515ffb2e6a5ea0", header.getString("kid"));
        assertTrue(parts[1].length() > 40);
        // ISO_8859_1 maps each byte to one char, so the raw ciphertext can be searched without the
        // decoder replacing malformed bytes.
        assertFalse(new String(Base64.decode(parts[1], Base64.DEFAULT), StandardCharsets.ISO_8859_1).contains("4111111111111111"));
        // A fresh ephemeral key each time: the same card never gives the same token.
        assertNotEquals(parts[1], sdk.token(payload).split("\\.")[1]);
    }

    @Test
    public void googlePayAnswersUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PGWSDK.initialize(new PGWSDKParamsBuilder(activity, APIEnvironment.Sandbox).build());
        // Provider data with the card networks, merchant details and amount that the Google Pay
        // sheet needs.
        PaymentProvider provider = new PaymentProvider().fromJson("{\"channels\":[\"VI\",\"MA\"],"
                + "\"merchantDetails\":{\"id\":\"m1\",\"name\":\"DA Health\",\"countryCode\":\"SG\"},"
                + "\"transactionDetails\":{\"amount\":\"25.00\",\"currencyCode\":\"SGD\"}}");
        List<GooglePayPaymentResultResponse> answers = new ArrayList<>();
        PaymentResultResponseCallback<GooglePayPaymentResultResponse> callback = new PaymentResultResponseCallback<GooglePayPaymentResultResponse>() {
            @Override public void onResponse(GooglePayPaymentResultResponse response) { answers.add(response); }
            @Override public void onFailure(Throwable error) { throw new AssertionError(error); }
        };
        // Missing provider data is named in a "0099".
        PGWSDKHelper.getInstance().proceedGooglePayPayment(new PaymentProviderBuilder(activity).build(), callback);
        // The missing provider is reported at once, before any activity starts.
        assertEquals("0099", answers.remove(0).getResponseCode());

        PGWSDKHelper.getInstance().proceedGooglePayPayment(new PaymentProviderBuilder(activity).setPaymentProvider(provider).build(), callback);
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        // Launching GooglePayPayment under Robolectric gives no payment, so the answer is "0004"
        // with the Google Pay status code passed through unchanged.
        Robolectric.buildActivity(GooglePayPayment.class, sheet).setup();
        DartSide.idle();
        assertEquals("0004", answers.get(0).getResponseCode());
        assertEquals(16, answers.get(0).getGooglePayResult().getStatusCode());
    }

    @Test
    public void aMacauPassResultWithoutStatusEndsAsFailed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MacauPassPaymentResultResponse> answers = new ArrayList<>();
        TransactionResultResponse order = new TransactionResultResponse().fromJson("{\"channelCode\":\"MACAUPASS\",\"data\":\"mpay-order-1\"}");
        // answerWith sets the status the wallet SDK returns; null gives a result without a status,
        // and finally puts back "4000" for other tests.
        OpenSdk.answerWith(null);
        try {
            PGWSDKHelper.getInstance().proceedMacauPassPayment(new PaymentProviderBuilder(activity).setTransactionResultResponse(order).build(),
                    new PaymentResultResponseCallback<MacauPassPaymentResultResponse>() {
                        @Override public void onResponse(MacauPassPaymentResultResponse response) { answers.add(response); }
                        @Override public void onFailure(Throwable error) { throw new AssertionError(error); }
                    });
            // The result reaches the callback through a post to the main looper, so the answer is
            // read after idling it.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            OpenSdk.answerWith("4000");
        }
        // A result without a status ends as "0003".
        assertEquals("0003", answers.get(0).getResponseCode());
    }
}
