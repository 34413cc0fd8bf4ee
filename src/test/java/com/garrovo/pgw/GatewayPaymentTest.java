/*
 * Drives payment flows under Robolectric against a local PgwGateway HTTP server. The tests act as
 * the Dart side, sending pigeon messages over the Flutter engine of a HomeScreenActivity, and
 * check both the reply list and the calls the gateway recorded. setUp starts the gateway, builds
 * the activity and initializes the SDK with the Sandbox environment and client id "client-7", so
 * tests that use call() depend on that order, and tearDown stops the server. The helper-API tests
 * (wallet apps, deep links) send on PGWHelperApi channels instead. They follow each started Intent
 * into its payment activity by hand and read the reply only after DartSide.idle() has delivered
 * it.
 */
package com.garrovo.pgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.da.mobile.DartSide;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.garrovo.gateway.PgwGateway;
import com.garrovo.pgw.sdk.helper.android.payment.deeplink.DeepLinkPayment;
import com.garrovo.pgw.sdk.helper.android.payment.zalopay.ZaloPayPayment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/** The Dart side pays through the gateway SDK (PGWApi pigeon channels of PGWSDKPlugin). */
@RunWith(RobolectricTestRunner.class)
public class GatewayPaymentTest {
    /**
     * Prefix of the PGWApi pigeon channel names; call() appends the method name, giving for
     * example "dev.flutter.pigeon.plugin.PGWApi.initialize".
     */
    static final String API = "dev.flutter.pigeon.plugin.PGWApi.";
    /**
     * Started before each test and stopped after it; gatewayErrorsAndBadRequestsReachDartAsErrors
     * starts a new one after stopping it, so tearDown has a live instance to stop.
     */
    private PgwGateway gateway;
    private DartSide dart;

    @Before
    public void setUp() {
        // The gateway has to be up before any call reaches the SDK, and issueToken and last() read
        // its recorded state.
        gateway = PgwGateway.start();
        // setup() takes the activity through create, start and resume, which gives it the Flutter
        // engine whose Dart executor DartSide drives.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        dart = new DartSide(home.getFlutterEngine());
        // Sets the Sandbox environment and client id "client-7"; later tests expect this id in the
        // bodies the gateway records, and a successful initialize answers with an empty JSON
        // object as the first reply element.
        List<Object> init = call("initialize", "{\"apiEnvironment\":\"Sandbox\",\"clientId\":\"client-7\",\"log\":false}");
        assertEquals("{ }", init.get(0));
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * Sends the JSON request as the only pigeon argument, with null for the second parameter, and
     * returns the reply list: a JSON response first, or an error code followed by a message.
     */
    List<Object> call(String method, String request) {
        return dart.pigeon(API + method, null, Collections.singletonList(request));
    }

    /**
     * Reads the first reply element as a JSON object; an error reply such as "0099" is not JSON,
     * so it throws a JSONException here.
     */
    static JSONObject json(List<Object> reply) throws Exception {
        return new JSONObject((String) reply.get(0));
    }

    @Test
    public void cardPaymentGoesTo3dsAndStaysUnpaid() throws Exception {
        // Registers invoice INV-1001 with the gateway and returns its token; the 3DS URL checked
        // below ends with this invoice number.
        String token = gateway.issueToken("INV-1001");
        // configuration takes no arguments (a null list) and echoes the environment set in setUp.
        assertTrue(json(dart.pigeon(API + "configuration", null, null)).getString("apiEnvironment").equals("Sandbox"));

        JSONObject options = json(call("paymentOption", "{\"paymentToken\":\"" + token + "\"}"));
        assertEquals("0000", options.getString("responseCode"));
        assertEquals("DA Health", options.getJSONObject("merchantInfo").getString("name"));

        // A card payment on channel CC that carries the raw card fields in data.
        JSONObject payment = json(call("proceedTransaction", "{\"paymentToken\":\"" + token + "\",\"payment\":{"
                + "\"code\":{\"channelCode\":\"CC\"},\"data\":{\"name\":\"Ann Lee\",\"email\":\"ann@example.com\","
                + "\"cardNo\":\"4111111111111111\",\"expiryMonth\":12,\"expiryYear\":2030,\"securityCode\":\"123\"}}}"));
        // "1001" asks for a redirect: data holds the gateway's 3DS page URL for this invoice.
        assertEquals("1001", payment.getString("responseCode"));
        assertEquals(gateway.baseUrl() + "/3ds/INV-1001", payment.getString("data"));

        // last() gives the most recent recorded call to that path, with its headers and parsed
        // JSON body.
        PgwGateway.Call sent = gateway.last("/Payment");
        // The client-id header carries the app's package name, while the body's clientID carries
        // the configured id.
        assertEquals("com.elnobex", sent.headers.get("x-pgw-client-id"));
        assertEquals("client-7", sent.body.getString("clientID"));
        assertEquals("1", sent.headers.get("x-pgw-api-type"));
        // The card number must not reach the server in clear: the sent data lacks it and instead
        // carries a securePayToken in the dotted form checked in GatewaySdkRulesTest.
        String data = sent.body.getJSONObject("payment").getJSONObject("data").toString();
        assertFalse(data.contains("4111111111111111"));
        assertTrue(sent.body.getJSONObject("payment").getJSONObject("data").getString("securePayToken").contains("."));

        // The 3DS step is never completed, so the status query answers "4001" and the transaction
        // stays unpaid.
        JSONObject status = json(call("transactionStatus", "{\"paymentToken\":\"" + token + "\"}"));
        assertEquals("4001", status.getString("responseCode"));
    }

    @Test
    public void zaloPayWithoutTheZaloPayAppFails() throws Exception {
        // This test builds its own activity and engine, apart from the ones made in setUp.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        DartSide dart = new DartSide(home.getFlutterEngine());
        // A one-element array lets the reply lambda store the answer; the slot stays null until
        // DartSide.idle() runs the pending work.
        List<Object>[] reply = new List[1];
        // Two arguments: the transaction JSON and an environment string.
        new io.flutter.plugin.common.BasicMessageChannel<Object>(home.getFlutterEngine().getDartExecutor().getDartSide(),
                "dev.flutter.pigeon.plugin.PGWHelperApi.proceedZaloPayPayment", io.flutter.plugin.common.StandardMessageCodec.INSTANCE)
                .send(Arrays.asList("{\"channelCode\":\"ZALOPAY\",\"data\":\"zp-token-1\"}", "sandbox"), r -> reply[0] = (List<Object>) r);
        DartSide.idle();
        // The helper answers by starting ZaloPayPayment; Robolectric does not launch started
        // activities, so the test builds it from the recorded Intent.
        android.content.Intent toZaloPay = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        // No package is installed for the wallet app in this test, so the activity reports that
        // the app was not found.
        Robolectric.buildActivity(com.garrovo.pgw.sdk.helper.android.payment.zalopay.ZaloPayPayment.class, toZaloPay).setup();
        DartSide.idle();
        // The failure answer arrives only after the second idle: "0002" with error
        // PAYMENT_APP_NOT_FOUND.
        JSONObject answer = json(reply[0]);
        assertEquals("0002", answer.getString("responseCode"));
        assertEquals("PAYMENT_APP_NOT_FOUND", answer.getJSONObject("result").getString("error"));
    }

    @Test
    public void deepLinkWalletOpensTheWalletAndTheReturnLinkAsksForStatus() throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        List<Object>[] reply = new List[1];
        new io.flutter.plugin.common.BasicMessageChannel<Object>(home.getFlutterEngine().getDartExecutor().getDartSide(),
                "dev.flutter.pigeon.plugin.PGWHelperApi.proceedDeepLinkPayment", io.flutter.plugin.common.StandardMessageCodec.INSTANCE)
                .send(Arrays.asList("{\"channelCode\":\"SHPPAY\",\"data\":\"shopeeid://pay?order=1\",\"fallbackData\":\"https://wallet.example/pay?order=1\"}"),
                        r -> reply[0] = (List<Object>) r);
        DartSide.idle();
        // The helper starts DeepLinkPayment with the transaction; building it from that Intent
        // runs its launch of the wallet link.
        android.content.Intent toPayment = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.garrovo.pgw.sdk.helper.android.payment.deeplink.DeepLinkPayment> payment =
                Robolectric.buildActivity(com.garrovo.pgw.sdk.helper.android.payment.deeplink.DeepLinkPayment.class, toPayment).setup();
        // checkActivities is off by default, so Robolectric accepts starting any Intent and the
        // data link opens without falling back.
        android.content.Intent wallet = org.robolectric.Shadows.shadowOf(payment.get()).getNextStartedActivity();
        assertEquals("shopeeid://pay?order=1", wallet.getDataString());
        // "Opened the wallet" is not answered to Dart; the wallet's return link is.
        assertEquals(null, reply[0]);
        // The return link arrives through onNewIntent under the app's pgwcom.elnobex scheme with a
        // payment token; only then does the activity answer Dart, here with "0000".
        payment.newIntent(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("pgwcom.elnobex://2c2p?paymentToken=tok-5")));
        DartSide.idle();
        assertEquals("0000", json(reply[0]).getString("responseCode"));
    }

    /** An app of the given package that opens VIEW links of the given scheme. */
    static void installLinkHandler(String packageName, String scheme) {
        // The activity name is only the package plus ".Main"; what matters for resolution is that
        // the activity exists and carries the filter.
        ComponentName handler = new ComponentName(packageName, packageName + ".Main");
        // Matches ACTION_VIEW with CATEGORY_DEFAULT, which implicit startActivity calls add, for
        // any URI of the scheme.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity has to be registered before a filter can be attached to it.
        pm.addActivityIfNotPresent(handler);
        pm.addIntentFilterForActivity(handler, filter);
    }

    /**
     * Sends args on a PGWHelperApi channel and idles once so the handler runs; the returned slot
     * stays null while the native side holds the answer open, so callers read it again after later
     * idles.
     */
    List<Object>[] send(HomeScreenActivity home, String method, List<Object> args) {
        List<Object>[] reply = new List[1];
        new BasicMessageChannel<Object>(home.getFlutterEngine().getDartExecutor().getDartSide(), "dev.flutter.pigeon.plugin.PGWHelperApi." + method,
                StandardMessageCodec.INSTANCE).send(args, r -> reply[0] = (List<Object>) r);
        DartSide.idle();
        return reply;
    }

    @Test
    public void aBankAppOpenedByTheFallbackLinkAnswersThroughTheOpenPayment() throws Exception {
        // The data link's app is not installed; the bank app of the fallback link is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the fallback scheme gets a handler, so with checkActivities on, starting the data
        // link finds no activity and the payment turns to fallbackData.
        installLinkHandler("com.bbl.mobilebanking", "bualuangmbanking");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        List<Object>[] reply = send(home, "proceedDeepLinkPayment", Arrays.asList(
                "{\"channelCode\":\"BBL\",\"data\":\"bblpay://pay?order=2\",\"fallbackData\":\"bualuangmbanking://pay?order=2\"}"));
        DeepLinkPayment payment = Robolectric.buildActivity(DeepLinkPayment.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The fallback link is started for a result, so the payment activity stays open;
        // receiveResult then feeds RESULT_OK back, and that becomes the "0000" answer.
        Intent toBank = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals("bualuangmbanking://pay?order=2", toBank.getDataString());
        // The payment stays open for the bank app's result, which reaches Dart.
        assertFalse(payment.isFinishing());
        shadowOf(payment).receiveResult(toBank, Activity.RESULT_OK, null);
        DartSide.idle();
        assertEquals("0000", json(reply[0]).getString("responseCode"));
    }

    @Test
    public void zaloPayGetsLatinDigitsUnderAPersianLocale() throws Exception {
        // With a PackageInfo installed, the package manager reports the wallet app as present, and
        // the https handler lets its link resolve.
        PackageInfo zaloPay = new PackageInfo();
        zaloPay.packageName = "vn.com.vng.zalopay.sb1";
        zaloPay.versionName = "4.12.0";
        zaloPay.applicationInfo = new ApplicationInfo();
        zaloPay.applicationInfo.packageName = zaloPay.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(zaloPay);
        installLinkHandler(zaloPay.packageName, "https");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        send(home, "proceedZaloPayPayment", Arrays.asList("{\"channelCode\":\"ZALOPAY\",\"data\":\"zp-token-2\"}", "sandbox"));
        Intent toZaloPay = shadowOf(home).getNextStartedActivity();
        // The default locale is saved and restored in finally, so a failing assertion does not
        // leave "fa" in place for later tests.
        Locale locale = Locale.getDefault();
        // Under "fa", number formatting with the default locale can produce non-Latin digits; the
        // link must still carry Latin digits such as appid=2657.
        Locale.setDefault(new Locale("fa"));
        try {
            ZaloPayPayment payment = Robolectric.buildActivity(ZaloPayPayment.class, toZaloPay).setup().get();
            String link = shadowOf(payment).getNextStartedActivity().getDataString();
            // The link is passed as the assertion message, so a failure shows the whole link.
            assertTrue(link, link.startsWith("https://go.weldalia.vn/f/pay?appid=2657&zptranstoken=zp-token-2&"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void gatewayErrorsAndBadRequestsReachDartAsErrors() throws Exception {
        // An unknown token: the gateway's own code comes back as a response.
        assertEquals("9015", json(call("paymentOption", "{\"paymentToken\":\"nope\"}")).getString("responseCode"));
        // A call without a payment token still sends the client id and locale.
        assertEquals("0000", json(call("systemInitialization", "{\"locale\":\"th\"}")).getString("responseCode"));
        // The body recorded for /initialization carries the requested locale together with the
        // configured client id.
        assertEquals("th", gateway.last("/initialization").body.getString("locale"));
        assertEquals("client-7", gateway.last("/initialization").body.getString("clientID"));
        // A request that is not JSON: "0099" with the parser's message, nothing sent.
        List<Object> bad = call("cancelTransaction", "not json");
        // Error replies are lists with the code first and a message second, not JSON text.
        assertEquals(Arrays.asList("0099"), bad.subList(0, 1));
        assertTrue(((String) bad.get(1)).startsWith("Failed to parse request"));
        // The server down: the SDK failure becomes "0099".
        gateway.stop();
        // With the server stopped, the SDK's request fails and the plugin turns the failure into
        // "0099".
        List<Object> down = call("transactionStatus", "{\"paymentToken\":\"t\"}");
        assertEquals("0099", down.get(0));
        // Restarted so that tearDown has a running gateway to stop.
        gateway = PgwGateway.start();
    }
}
