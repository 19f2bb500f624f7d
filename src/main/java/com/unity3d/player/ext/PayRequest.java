/*
 * One request to the payment server, carried in an Intent: its type (create a payment, or ask a
 * payment's state), the path it goes to and its parameters, sent as a JSON object.
 */
package com.unity3d.player.ext;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

public class PayRequest implements Serializable {
    /** Creates a payment: amount, currency, pm_id, description, order_id. */
    public static final int CREATE = 1;
    /** Asks a payment's state: transaction_id. */
    public static final int DETAILS = 2;

    private final int type;
    private final HashMap<String, String> params = new HashMap<>();

    public PayRequest(int type) {
        this.type = type;
    }

    public PayRequest put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return type == CREATE ? "/api/v1/payment/create" : "/api/v1/payment/details";
    }

    public String toJson() {
        return new JSONObject(params).toString();
    }
}
