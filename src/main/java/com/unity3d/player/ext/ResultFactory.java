/*
 * Builds the typed result of a payment server reply by the request's type: a created payment
 * becomes a PaymentInfo; a payment's details give its state.
 */
package com.unity3d.player.ext;

import org.json.JSONObject;

public class ResultFactory {
    public static Object create(int type, Object json) {
        JSONObject reply = (JSONObject) json;
        return type == PayRequest.CREATE ? new PaymentInfo(reply) : reply.optString("state");
    }
}
