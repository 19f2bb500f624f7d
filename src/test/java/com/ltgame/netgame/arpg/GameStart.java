/*
 * The program's start. The game engine and the union platform core are hosts that are not rebuilt:
 * this example plays their part under Robolectric. It builds the game's activity, sets up the
 * game-side bridge, and drives each part the way its host does, printing what comes back.
 * Run it alone: mvn test -Dtest=GameStart (it is not part of the default test run).
 */
package com.ltgame.netgame.arpg;

import android.app.Activity;
import android.os.Looper;

import com.games.gp.sdks.Support;
import com.games.gp.sdks.ads.channel.LoaderManager;
import com.games.gp.sdks.ads.models.PushType;
import com.ltgame.netgame.arpg.stub.AdServer;
import com.ltgame.netgame.arpg.stub.LoopbackServer;
import com.ltgame.netgame.arpg.stub.TrackingServer;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.platform.ext.adapter.AdapterExtGPAds;
import com.unity3d.player.ext.SdkBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

        // the union platform's side: the ads plug-in, with the ad and tracking servers on loopback
        LoopbackServer server = new LoopbackServer(0);
        new AdServer(server);
        TrackingServer tracking = new TrackingServer(server);
        server.start();
        System.setProperty(Support.SERVER_PROPERTY, server.baseUrl());
        tracking.click("player-1", "launch");
        String[] gpadResult = new String[1];
        DefaultCallback union = (code, action, data) -> {
            System.out.println("union <- " + code + " " + action + " " + data);
            if ("GPAD_RESULT".equals(action)) {
                gpadResult[0] = data;
            }
        };
        AdapterExtGPAds ads = new AdapterExtGPAds();
        ads.initApp(activity.getApplication(), false);
        ads.onCreate(activity, union);
        ads.extension("GPAD_SET_UID", "{\"uid\":\"player-1\"}", union);
        idleUntil(() -> tracking.installs.size() == 1 && LoaderManager.getReadyAd(PushType.AD) != null);
        System.out.println("install tracked: " + tracking.installs.get(0));
        ads.extension("GPAD_SHOW_AD", "{\"posId\":\"3\",\"actId\":\"start\"}", union);
        idleUntil(() -> gpadResult[0] != null);
        ads.onDestroy();
        server.stop();
    }

    /** Runs the main looper, its clock moving on, until done holds (at most 20 s). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
