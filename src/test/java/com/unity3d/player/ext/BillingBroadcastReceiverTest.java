/*
 * Checks that a BillingBroadcastReceiver taken from BillingReceiverManager, registered twice for
 * the purchases-updated action, hands one broadcast to the manager's listener just once. The
 * listener should get the response code, the debug message and both purchases built from the
 * extras. Idling the main looper delivers the broadcast before the assertions.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zza;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingBroadcastReceiverTest {
    private static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    @Test
    public void registersOnceAndHandsTheResponseAndPurchasesToTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        List<BillingResponse> results = new ArrayList<>();
        List<Purchase> bought = new ArrayList<>();
        BillingReceiverManager manager = new BillingReceiverManager((result, purchases) -> {
            results.add(result);
            bought.addAll(purchases);
        });
        BillingBroadcastReceiver receiver = BillingReceiverManager.getReceiver(manager);
        // The second register is expected to be ignored; a second registration would run the
        // listener twice and make results.size() 2.
        receiver.register(app, new IntentFilter(ACTION));
        receiver.register(app, new IntentFilter(ACTION));

        app.sendBroadcast(new Intent(ACTION)
                .putExtra(zza.RESPONSE_CODE, 0)
                .putExtra(zza.DEBUG_MESSAGE, "done")
                .putStringArrayListExtra(zza.PURCHASE_DATA_LIST, new ArrayList<>(Arrays.asList(
                        "{\"orderId\":\"GPA.1\"}", "{\"orderId\":\"GPA.2\"}"))));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(0, results.get(0).responseCode);
        assertEquals("done", results.get(0).debugMessage);
        assertEquals(2, bought.size());
    }
}
