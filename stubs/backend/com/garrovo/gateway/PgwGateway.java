// Stand-in for the payment gateway's server (the PGW REST API the gateway SDK calls: /initialization,
// /PaymentOption, /paymentOptionDetails, /Payment, /transactionStatus, /cancelTransaction,
// /customerTokenInfo, /exchangeRate, /loyaltyPointInfo, /paymentNotification, /userPreference),
// which is billing and can't be had. A plain HTTP server on 127.0.0.1; start() points the SDK's
// base URL setting (pgw.api.url) at it. It keeps every call it receives. Payment tokens are the
// ones test code issues (issueToken), each for an amount; other tokens get "9015" (invalid token).
// It answers unpaid: a payment is sent to the 3-D Secure page ("1001", redirect) and never
// completes, so its status stays "4001" (not paid), unless test code sets the token paid.
package com.garrovo.gateway;

import com.garrovo.pgw.sdk.android.proguard.RestClientFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PgwGateway {
    /** One call as received. */
    public static final class Call {
        public final String path;
        public final Map<String, String> headers;
        public final JSONObject body;

        Call(String path, Map<String, String> headers, JSONObject body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final HttpServer server;
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> invoice
    private final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    /** Channel categories the /PaymentOption answer lists (test code may add). */
    public final JSONArray channelCategories = new JSONArray();

    private PgwGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PgwGateway start() {
        try {
            PgwGateway gateway = new PgwGateway();
            System.setProperty(RestClientFactory.BASE_URL_SETTING, gateway.baseUrl());
            return gateway;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(RestClientFactory.BASE_URL_SETTING);
        server.stop(0);
    }

    public String issueToken(String invoiceNo) {
        String token = "kSAops9Zwhos8hSTSeLTUc" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, invoiceNo);
        return token;
    }

    /** Test code only. */
    public void setPaid(String token) {
        paid.put(token, true);
    }

    public Call last(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) if (calls.get(i).path.equals(path)) return calls.get(i);
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            Map<String, String> headers = new ConcurrentHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String path = exchange.getRequestURI().getPath();
            calls.add(new Call(path, headers, body));
            answer = answer(path, body);
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("respCode", "9999").put("respDesc", "Unknown path " + path);
            }
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject body) throws Exception {
        JSONObject ok = new JSONObject().put("respCode", "0000").put("respDesc", "Success");
        switch (path) {
            case "/initialization":
                return ok.put("initialization", new JSONObject().put("locale", new JSONArray()));
            case "/customerTokenInfo":
            case "/exchangeRate":
            case "/loyaltyPointInfo":
            case "/paymentNotification":
                return ok;
            default:
                break;
        }
        String token = body.optString("paymentToken", "");
        String invoice = tokens.get(token);
        if (invoice == null && path.matches("/(PaymentOption|paymentOptionDetails|Payment|transactionStatus|cancelTransaction|userPreference)")) {
            return new JSONObject().put("respCode", "9015").put("respDesc", "Invalid payment token.");
        }
        switch (path) {
            case "/PaymentOption":
                return ok.put("paymentToken", token).put("channelCategories", channelCategories)
                        .put("merchantDetails", new JSONObject().put("id", "764764000001").put("name", "DA Health").put("countryCode", "SG"));
            case "/paymentOptionDetails":
                return ok.put("channels", new JSONArray());
            case "/userPreference":
                return ok;
            case "/Payment":
                return new JSONObject().put("respCode", "1001").put("respDesc", "Redirect to 3-D Secure.")
                        .put("invoiceNo", invoice).put("type", "redirect")
                        .put("channelCode", body.optJSONObject("payment") == null ? "" : body.getJSONObject("payment").optJSONObject("code").optString("channelCode"))
                        .put("data", baseUrl() + "/3ds/" + invoice);
            case "/transactionStatus":
                return Boolean.TRUE.equals(paid.get(token))
                        ? ok.put("invoiceNo", invoice).put("paymentToken", token)
                        : new JSONObject().put("respCode", "4001").put("respDesc", "Transaction is not paid.").put("invoiceNo", invoice).put("paymentToken", token);
            case "/cancelTransaction":
                tokens.remove(token);
                return ok.put("invoiceNo", invoice);
            default:
                return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        String s = out.toString(StandardCharsets.UTF_8.name());
        return s.isEmpty() ? "{}" : s;
    }
}
