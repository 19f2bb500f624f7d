/*
 * The program's start. The game engine and the union platform core are hosts that are not rebuilt:
 * this example plays their part under Robolectric. It builds the game's activity, sets up the
 * game-side bridge, and drives each part the way its host does, printing what comes back.
 * Run it alone: mvn test -Dtest=GameStart (it is not part of the default test run).
 */
package com.ltgame.netgame.arpg;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.ext.SdkBridge;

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
    }
}
