/*
 * A payment created by the payment server, carried between the payment activities in Intents: its
 * transaction id, payment method, title and the URL of its pay page.
 */
package com.unity3d.player.ext;

import org.json.JSONObject;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
    private final String transactionId;
    private final String pmId;
    private final String pmName;
    private final String title;
    private final String redirectUrl;

    public PaymentInfo(JSONObject json) {
        transactionId = json.optString("transaction_id");
        pmId = json.optString("pm_id");
        pmName = json.optString("pm_name");
        title = json.optString("description");
        redirectUrl = json.optString("redirect_url");
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPmId() {
        return pmId;
    }

    public String getPmName() {
        return pmName;
    }

    public String getTitle() {
        return title;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
