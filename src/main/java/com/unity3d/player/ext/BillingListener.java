/*
 * Callback for billing results and for a lost billing service connection.
 */
package com.unity3d.player.ext;

public interface BillingListener {
    void onBillingResult(BillingResponse result);
    void onBillingServiceDisconnected();
}
