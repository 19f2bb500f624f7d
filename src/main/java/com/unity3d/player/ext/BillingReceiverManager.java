/*
 * Holds the one BillingBroadcastReceiver that hands purchase updates to a listener; that receiver
 * is what BillingBroadcastReceiver.register registers.
 */
package com.unity3d.player.ext;

public final class BillingReceiverManager {
    public final BillingBroadcastReceiver receiver;

    public BillingReceiverManager(PurchaseUpdateListener listener) {
        this.receiver = new BillingBroadcastReceiver(this, listener, null);
    }

    public static BillingBroadcastReceiver getReceiver(BillingReceiverManager manager) {
        return manager.receiver;
    }
}
