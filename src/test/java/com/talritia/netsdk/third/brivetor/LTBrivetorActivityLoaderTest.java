/*
 * Drives the payment activities under Robolectric. A local PaymentServer is started and its base
 * URL is published in the brivetor.server system property, then PayFlow plays the loader, payment
 * and web activities through, and the callback outcomes and toasts are checked. One test starts
 * BrivetorActivity alone to see a refused request finish with result 772. Another feeds result
 * codes straight into the loader's onActivityResult.
 */
package com.talritia.netsdk.third.brivetor;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.PaymentWebActivity;
import com.ltgame.netgame.arpg.stub.PaymentServer;
import com.unity3d.player.ext.PayRequest;
import com.unity3d.player.ext.dz;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LTBrivetorActivityLoaderTest {
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Records onSuccess or onFaild in call order, so tests can assert both how often and which way
     * a payment ended.
     */
    private final dz.Callback callback = new dz.Callback() {
        public void onSuccess() {
            outcomes.add("onSuccess");
        }

        public void onFaild() {
            outcomes.add("onFaild");
        }
    };
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private PaymentServer server;

    @After
    public void stopServer() {
        // Only tests that start a server set this field; resultCodesReachTheCallback does not,
        // hence the null check.
        if (server != null) server.stop();
    }

    /**
     * A create request for 4.99 USD in which only pm_id differs between tests.
     */
    private PayRequest request(String pmId) {
        return new PayRequest(PayRequest.CREATE).put("amount", "4.99").put("currency", "USD")
                .put("pm_id", pmId).put("description", "100 Gems");
    }

    private void startServer(PaymentServer paymentServer) {
        server = paymentServer.start();
        // The payment code is expected to read the server address from this property, so it must
        // be set before the flow starts.
        System.setProperty("brivetor.server", server.baseUrl());
    }

    @Test
    public void unpaidPaymentEndsInOnFaild() throws Exception {
        startServer(new PaymentServer());
        // The simulated user returns with transaction T1. The default server reports that
        // transaction unpaid, which is expected to end in onFaild and an error toast.
        PaymentWebActivity web = PayFlow.run(game, request("card"), callback, w -> w.onReturn("transaction_id=T1"));
        // The WebView is the third child of the content view's first child, so a layout change in
        // PaymentWebActivity would move it.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        assertEquals(server.baseUrl() + "/pay?transaction_id=T1", shadowOf(page).getLastLoadedUrl());
        assertEquals(List.of("onFaild"), outcomes);
        assertEquals("Request Error payment unpaid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPaymentEndsInOnSuccess() throws Exception {
        // only a test may have the payment server answer paid
        startServer(new PaymentServer() {
            @Override
            protected String state(String transactionId) {
                return "completed";
            }
        });
        PayFlow.run(game, request("boleto_br"), callback,
                w -> w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("onSuccess"), outcomes);
    }

    @Test
    public void refusedPaymentEndsInError() throws Exception {
        startServer(new PaymentServer());
        // An unknown pm_id gets the create call refused and no pay page opens. PayFlow.run would
        // wait for a web activity that never starts, so this test only waits for the payment
        // activity to finish.
        Intent intent = new Intent(game, BrivetorActivity.class).putExtra("request", request("no_such_method"));
        BrivetorActivity payment = Robolectric.buildActivity(BrivetorActivity.class, intent).setup().get();
        // await keeps idling the main looper while the supplier returns null, and stops once it
        // returns true.
        PayFlow.await(() -> payment.isFinishing() ? true : null);
        // On error the description starts with the server's status code.
        assertEquals(772, shadowOf(payment).getResultCode());
        assertTrue(shadowOf(payment).getResultIntent().getStringExtra("description").startsWith("500 "));
    }

    @Test
    public void resultCodesReachTheCallback() {
        // Results below are fed into the loader directly, so no server is started and server stays
        // null.
        dz.h().pay(game, request("card"), callback);
        LTBrivetorActivityLoader loader = Robolectric.buildActivity(LTBrivetorActivityLoader.class).setup().get();
        Intent error = new Intent().putExtra("description", "declined");
        // 770 is the code that reaches onSuccess.
        loader.onActivityResult(0, 770, null);
        assertEquals(List.of("onSuccess"), outcomes);
        // 772 without an intent and 771 add no outcome; 771 shows only the cancel toast.
        loader.onActivityResult(0, 772, null);
        loader.onActivityResult(0, 771, null);
        assertEquals("Request Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, outcomes.size());
        // 772 with a description adds onFaild and puts the description into the error toast, after
        // which the loader is finishing.
        loader.onActivityResult(0, 772, error);
        assertEquals("Request Error declined", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("onSuccess", "onFaild"), outcomes);
        assertTrue(loader.isFinishing());
    }
}
