/*
 * Stands in for the web payment service's server (billing), on loopback: /api/v1/payment/create
 * creates a payment for a known payment method with a transaction id and a redirect URL to its pay
 * page here; /api/v1/payment/details reports a payment's state; /pay serves the pay page, whose
 * link returns to the app through BrivetorSDK.onReturn. Nothing here takes money: every payment
 * is reported unpaid.
 */
package com.ltgame.netgame.arpg.stub;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PaymentServer {
    private static final Map<String, String> METHODS = Map.of("boleto_br", "Boleto", "card", "Card");

    private final Map<String, JSONObject> payments = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();
    private final LoopbackServer server;

    public PaymentServer() throws IOException {
        server = new LoopbackServer(0)
                .route("/api/v1/payment/create", (query, body) -> create(new JSONObject(body)))
                .route("/api/v1/payment/details", (query, body) -> details(new JSONObject(body)))
                .route("/pay", (query, body) -> "<html><body><p>" + query + "</p>"
                        + "<a href=\"javascript:BrivetorSDK.onReturn('" + query + "')\">Return</a></body></html>");
    }

    public PaymentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /** A payment's state: nothing is ever paid here. */
    protected String state(String transactionId) {
        return "unpaid";
    }

    private String create(JSONObject request) throws Exception {
        String pmId = request.getString("pm_id");
        if (!METHODS.containsKey(pmId)) {
            throw new IllegalArgumentException("payment method not offered: " + pmId);
        }
        String id = "T" + lastId.incrementAndGet();
        JSONObject payment = new JSONObject()
                .put("transaction_id", id)
                .put("pm_id", pmId)
                .put("pm_name", METHODS.get(pmId))
                .put("description", request.optString("description"))
                .put("amount", request.getString("amount"))
                .put("currency", request.getString("currency"))
                .put("order_id", request.optString("order_id"))
                .put("redirect_url", baseUrl() + "/pay?transaction_id=" + id);
        payments.put(id, payment);
        return details(payment);
    }

    private String details(JSONObject request) throws Exception {
        String id = request.getString("transaction_id");
        JSONObject payment = payments.get(id);
        if (payment == null) {
            throw new IllegalArgumentException("no payment " + id);
        }
        return new JSONObject(payment.toString()).put("state", state(id)).toString();
    }
}
