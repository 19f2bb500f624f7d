/*
 * The outcome of a billing call or broadcast: the response code and the debug message that came
 * with it.
 */
package com.unity3d.player.ext;

public final class BillingResponse {
    public final int responseCode;
    public final String debugMessage;

    public BillingResponse(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
