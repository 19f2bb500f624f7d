/*
 * The program's start. The game engine and the union platform core are hosts that are not rebuilt:
 * this example plays their part under Robolectric. It builds the game's activity, sets up the
 * game-side bridge, and drives each part the way its host does, printing what comes back.
 * Run it alone: mvn test -Dtest=GameStart (it is not part of the default test run).
 */
package com.ltgame.netgame.arpg;

import android.app.Activity;
import android.os.Looper;

import com.ltgame.netgame.arpg.stub.PaymentServer;
import com.talritia.netsdk.third.brivetor.PayFlow;
import com.unity3d.player.ext.PayRequest;
import com.unity3d.player.ext.SdkBridge;
import com.unity3d.player.ext.dz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the engine's side: the bridge hands results back to the game, which prints them
        SdkBridge.getInstance().setUp(activity,
                (code, action, data) -> System.out.println("game <- " + code + " " + action + " " + data));
        shadowOf(Looper.getMainLooper()).idle();

        // the web payment: the game hands a request and its callback to dz; PayFlow plays the system's
        // part (starts each activity, hands results back) and the user returns from the pay page.
        // The payment server answers unpaid, so this ends in onFaild.
        PaymentServer payServer = new PaymentServer().start();
        System.setProperty("brivetor.server", payServer.baseUrl());
        PayFlow.run(activity, new PayRequest(PayRequest.CREATE).put("amount", "4.99").put("currency", "USD")
                        .put("pm_id", "card").put("description", "100 Gems").put("order_id", "game-1"),
                new dz.Callback() {
                    public void onSuccess() {
                        System.out.println("pay <- onSuccess");
                    }

                    public void onFaild() {
                        System.out.println("pay <- onFaild");
                    }
                }, web -> web.onReturn("transaction_id=" + web.paymentInfo.getTransactionId()));
        payServer.stop();
    }
}
