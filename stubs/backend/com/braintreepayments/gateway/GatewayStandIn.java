// Stand-in for Braintree's gateway (the card tokenizing and charging server the Braintree
// Android SDK 3.x talks to). A plain HTTP server on this machine's loopback address: it serves the
// client configuration, tokenizes cards that pass the number and expiry checks into nonces it
// keeps, and answers every charge UNPAID unless test code has set it paid.
package com.braintreepayments.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GatewayStandIn {

    /** A tokenized card. */
    public static final class Card {
        public final String nonce;
        public final String cardType;
        public final String lastFour;
        public final String expirationDate;

        Card(String nonce, String cardType, String lastFour, String expirationDate) {
            this.nonce = nonce;
            this.cardType = cardType;
            this.lastFour = lastFour;
            this.expirationDate = expirationDate;
        }
    }

    private static final String MERCHANT = "/merchants/standin/client_api";
    private static GatewayStandIn instance;

    private final HttpServer server;
    private final Map<String, Card> cards = new ConcurrentHashMap<>();
    private final AtomicInteger nonces = new AtomicInteger();
    private volatile boolean paid;

    private GatewayStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(MERCHANT + "/v1/configuration", this::configuration);
        server.createContext(MERCHANT + "/v1/payment_methods/credit_cards", this::tokenize);
        server.start();
    }

    /** The running gateway, started on first use. */
    public static synchronized GatewayStandIn get() {
        if (instance == null) {
            try {
                instance = new GatewayStandIn();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A client token (base64 JSON) whose configuration URL points at this gateway. */
    public String clientToken() {
        JsonObject token = new JsonObject();
        token.addProperty("configUrl", baseUrl() + MERCHANT + "/v1/configuration");
        token.addProperty("authorizationFingerprint", "standin-fingerprint");
        return Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The card a nonce stands for, or null for a nonce this gateway never issued. */
    public Card card(String nonce) {
        return nonce == null ? null : cards.get(nonce);
    }

    /**
     * Charges a tokenized card. Billing answers unpaid (false) unless test code set it paid; an
     * unknown nonce is never paid.
     */
    public boolean charge(String nonce, double amount) {
        return paid && card(nonce) != null && amount > 0;
    }

    /** Test code only: make charges succeed (true) or answer unpaid again (false). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Forgets every card and answers unpaid again. */
    public void reset() {
        cards.clear();
        paid = false;
    }

    private void configuration(HttpExchange exchange) throws IOException {
        JsonObject config = new JsonObject();
        config.addProperty("clientApiUrl", baseUrl() + MERCHANT);
        config.addProperty("environment", "development");
        config.addProperty("merchantId", "standin");
        config.add("challenges", new JsonArray());
        JsonObject creditCards = new JsonObject();
        JsonArray types = new JsonArray();
        types.add("Visa");
        types.add("MasterCard");
        creditCards.add("supportedCardTypes", types);
        config.add("creditCards", creditCards);
        send(exchange, 200, config);
    }

    private void tokenize(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, new JsonObject());
            return;
        }
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 422, error("body", "Request is not JSON"));
            return;
        }
        JsonObject card = body.has("creditCard") ? body.getAsJsonObject("creditCard") : new JsonObject();
        String number = card.has("number") ? card.get("number").getAsString().replace(" ", "") : "";
        // The SDK sends the expiry as expirationMonth and expirationYear, or whole as expirationDate.
        String expiry = card.has("expirationDate") ? card.get("expirationDate").getAsString()
                : card.has("expirationMonth") && card.has("expirationYear")
                ? card.get("expirationMonth").getAsString() + "/" + card.get("expirationYear").getAsString() : "";
        if (!luhn(number)) {
            send(exchange, 422, error("number", "Credit card number is invalid"));
            return;
        }
        if (!notExpired(expiry)) {
            send(exchange, 422, error("expirationDate", "Expiration date is invalid"));
            return;
        }
        String type = number.startsWith("4") ? "Visa" : number.matches("^5[1-5].*") ? "MasterCard" : "Unknown";
        String lastFour = number.substring(number.length() - 4);
        String nonce = "standin-nonce-" + nonces.incrementAndGet();
        cards.put(nonce, new Card(nonce, type, lastFour, expiry));

        JsonObject details = new JsonObject();
        details.addProperty("cardType", type);
        details.addProperty("lastTwo", lastFour.substring(2));
        details.addProperty("lastFour", lastFour);
        JsonObject method = new JsonObject();
        method.addProperty("nonce", nonce);
        method.addProperty("type", "CreditCard");
        method.addProperty("description", "ending in " + lastFour.substring(2));
        method.add("details", details);
        JsonArray list = new JsonArray();
        list.add(method);
        JsonObject answer = new JsonObject();
        answer.add("creditCards", list);
        send(exchange, 201, answer);
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** "MM/YY" or "MM/YYYY", not before the current month. */
    static boolean notExpired(String expiry) {
        String[] parts = expiry.split("/");
        if (parts.length != 2) {
            return false;
        }
        try {
            int month = Integer.parseInt(parts[0].trim());
            int year = Integer.parseInt(parts[1].trim());
            if (year < 100) {
                year += 2000;
            }
            Calendar now = Calendar.getInstance();
            int thisYear = now.get(Calendar.YEAR);
            int thisMonth = now.get(Calendar.MONTH) + 1;
            return month >= 1 && month <= 12 && (year > thisYear || (year == thisYear && month >= thisMonth));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JsonObject error(String field, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("field", field);
        inner.addProperty("message", message);
        JsonArray innerList = new JsonArray();
        innerList.add(inner);
        JsonObject outer = new JsonObject();
        outer.addProperty("field", "creditCard");
        outer.add("fieldErrors", innerList);
        JsonArray fieldErrors = new JsonArray();
        fieldErrors.add(outer);
        JsonObject err = new JsonObject();
        err.addProperty("message", "Credit card is invalid");
        JsonObject answer = new JsonObject();
        answer.add("error", err);
        answer.add("fieldErrors", fieldErrors);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
