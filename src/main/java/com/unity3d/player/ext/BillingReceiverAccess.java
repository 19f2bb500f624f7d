/*
 * Marks the BillingBroadcastReceiver constructor as the manager's to call. It is never created;
 * the manager passes null.
 */
package com.unity3d.player.ext;

public final class BillingReceiverAccess {
    private BillingReceiverAccess() {
    }
}
