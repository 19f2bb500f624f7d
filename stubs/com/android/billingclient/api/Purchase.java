/*
 * Stand-in for the Play Billing library's Purchase (billing can't be had here): one purchase,
 * read from the JSON the billing broadcast carries.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final JSONObject json;

    public Purchase(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }
}
