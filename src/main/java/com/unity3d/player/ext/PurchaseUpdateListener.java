/*
 * Told of every purchase update a BillingBroadcastReceiver receives: the response and the
 * purchases the broadcast carried.
 */
package com.unity3d.player.ext;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResponse result, List<Purchase> purchases);
}
