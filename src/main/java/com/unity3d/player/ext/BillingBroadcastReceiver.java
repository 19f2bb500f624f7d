/*
 * Receives billing broadcasts and passes the response and purchase list taken from each intent to
 * a PurchaseUpdateListener. The registered flag makes register run only once, and the receiver it
 * registers is the one obtained from the manager.
 */
package com.unity3d.player.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zza;

import java.util.List;

public final class BillingBroadcastReceiver extends BroadcastReceiver {
    public boolean registered;
    public final BillingReceiverManager manager;
    public final PurchaseUpdateListener listener;

    public BillingBroadcastReceiver(BillingReceiverManager manager, PurchaseUpdateListener listener, BillingReceiverAccess access) {
        super();
        this.manager = manager;
        this.listener = listener;
    }

    public static PurchaseUpdateListener getListener(BillingBroadcastReceiver receiver) {
        return receiver.listener;
    }

    public final void register(Context context, IntentFilter filter) {
        // Nothing here resets registered, so every call after the first does nothing, even with a
        // different filter.
        if (!this.registered) {
            context.registerReceiver(BillingReceiverManager.getReceiver(this.manager), filter);
            this.registered = true;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The response is built from the intent and the purchases from its extras, and both go to
        // the listener in one call without filtering.
        BillingResponse result = zza.zzg(intent, "BillingBroadcastManager");
        List<Purchase> purchases = zza.zzi(intent.getExtras());
        this.listener.onPurchasesUpdated(result, purchases);
    }
}
