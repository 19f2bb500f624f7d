/*
 * The program's start. The game engine and the union platform core are hosts that are not rebuilt:
 * this example plays their part under Robolectric. It builds the game's activity, sets up the
 * game-side bridge, and drives each part the way its host does, printing what comes back.
 * Run it alone: mvn test -Dtest=GameStart (it is not part of the default test run).
 */
package com.ltgame.netgame.arpg;

import android.app.Activity;
import android.os.Looper;

import com.ltgame.netgame.arpg.stub.TrackingServer;
import com.norvofen.union.util.PropertyUtil;
import com.unity3d.player.ext.AdjustTracker;
import com.unity3d.player.ext.LoginAccountStore;
import com.unity3d.player.ext.SdkBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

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

        // accounts and trackers: the trackers report to the tracking server of stubs/
        TrackingServer tracking = new TrackingServer(PropertyUtil.getConfig(activity, "facebookAppId", ""));
        System.setProperty("adjust.server", tracking.baseUrl());
        System.setProperty("facebook.server", tracking.baseUrl());
        AdjustTracker.getInstance().init(activity.getApplication());
        LoginAccountStore.upsertAccount("1001", "u1001", "player1", "token-1", "guest", "");
        System.out.println("account: " + LoginAccountStore.getCurrentAccount().userName + ", accounts stored: "
                + LoginAccountStore.getAllAccounts().size());
        AdjustTracker.getInstance().dispatchEvent("adjust", "{\"act\":\"pay\",\"id\":\"order-1\",\"amount\":\"4.99\",\"currency\":\"USD\"}", null);
        for (Map<String, String> hit : tracking.await(3)) {
            System.out.println("tracked: " + hit);
        }
        tracking.stop();
    }
}
