/*
 * Stand-in for the Play Billing library's Purchase (billing can't be had here): one purchase,
 * made from the JSON the billing broadcast carries; text that is not JSON makes none.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public Purchase(String json) throws JSONException {
        new JSONObject(json);
    }
}
