/*
 * Drives PrivacyDialog.requestConfig against a local PrivacyConfigServer whose address, game id
 * and channel id come from the configuration that PropertyUtil reads. startServer returns the
 * settings object the server answers from, and tests change later replies by editing it. request()
 * runs the main looper until either a new dialog is showing or the callback has fired, and returns
 * the dialog or null. The tests cover agreeing, refusing then closing, the cases that accept with
 * no dialog, and an unreachable server.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.ltgame.netgame.arpg.stub.PrivacyConfigServer;
import com.norvofen.union.extend.util.ResUtil;
import com.norvofen.union.util.PropertyUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    private Activity activity;
    private PrivacyConfigServer server;
    /**
     * A concurrent list, since request() polls its size while the config request may still be
     * calling back.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final PrivacyDialog.PrivacyCallback callback = new PrivacyDialog.PrivacyCallback() {
        @Override
        public void onAccepted() {
            calls.add("accepted");
        }

        @Override
        public void onFailed() {
            calls.add("failed");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // aServerThatIsDownAccepts never starts a server.
        if (server != null) {
            server.stop();
        }
    }

    /** The settings the server keeps for the game and channel of cha.pro. */
    private JSONObject startServer() throws Exception {
        server = new PrivacyConfigServer(PropertyUtil.getConfig(activity, "PrivacyServer", "")).start();
        // The tests put into and remove from this object to change what the next request gets.
        return server.games.getJSONObject(PropertyUtil.getConfig(activity, "gameId", ""))
                .getJSONObject(PropertyUtil.getConfig(activity, "channelId", ""));
    }

    /** Requests the config; the dialog it shows, or null once the callback was called instead. */
    private PrivacyDialog request() throws Exception {
        // before and answered record the state ahead of this request, so an older dialog or an
        // earlier callback is not taken for this one's.
        Dialog before = ShadowDialog.getLatestDialog();
        int answered = calls.size();
        PrivacyDialog.requestConfig(activity, callback);
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds,
        // before failing.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (calls.size() > answered) {
                // A callback must arrive with no new dialog shown.
                assertTrue(dialog == before);
                return null;
            }
            // Comparing with before by identity also covers the case where no dialog was ever
            // shown: both are then null and the loop keeps waiting.
            if (dialog != before && dialog.isShowing()) {
                return (PrivacyDialog) dialog;
            }
            Thread.sleep(10);
        }
        fail("neither a dialog nor a callback");
        // Unreached, since fail throws; it satisfies the compiler.
        return null;
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResUtil.getId(activity, "id", id)).performClick();
    }

    @Test
    public void agreeingStoresTheKeyAndLaterRequestsSkipTheDialog() throws Exception {
        JSONObject settings = startServer();

        PrivacyDialog dialog = request();
        assertNotNull(dialog);
        WebView page = dialog.findViewById(ResUtil.getId(activity, "id", "netgame_userprivacy_id"));
        assertEquals(settings.getString("url"), shadowOf(page).getLastLoadedUrl());
        assertTrue(calls.isEmpty());

        click(dialog, "netgame_userprivacy_agree");
        assertEquals(List.of("accepted"), calls);
        assertFalse(dialog.isShowing());
        // The agreed pref is kept under user_privacy_key in the playerprefs store. The next
        // request finds it and skips the dialog, and a different pref from the server asks again.
        assertEquals("user_privacy_agree_v1", activity.getSharedPreferences(
                activity.getPackageName() + ".v2.playerprefs", 0).getString("user_privacy_key", ""));

        assertNull(request());
        // The second callback came without a dialog.
        assertEquals(2, calls.size());

        // a new pref from the server asks again
        settings.put("pref", "user_privacy_agree_v2");
        assertNotNull(request());
    }

    @Test
    public void refusingThenClosingFinishesTheActivity() throws Exception {
        startServer();
        PrivacyDialog dialog = request();

        click(dialog, "netgame_userprivacy_refuse");
        assertEquals(activity.getString(ResUtil.getStringIdByName("netgame_string_user_privacy_refuse_tip", activity)),
                ShadowToast.getTextOfLatestToast());
        // Refusing alone only shows the tip; the activity stays open.
        assertFalse(activity.isFinishing());

        click(dialog, "netgame_userprivacy_close");
        // Closing after a refusal finishes the activity and kills the app's own process, and
        // neither callback is called.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void ignoreAutoOrNoUrlAcceptAtOnce() throws Exception {
        JSONObject settings = startServer();

        // Each setting is undone by the next step, so the four requests try ignore, auto, a blank
        // url and a missing url one at a time, and each must accept with no dialog.
        settings.put("ignore", 1);
        assertNull(request());
        settings.put("ignore", 0).put("auto", 1);
        assertNull(request());
        settings.put("auto", 0).put("url", " ");
        assertNull(request());
        settings.remove("url");
        assertNull(request());
        assertEquals(4, calls.size());
    }

    @Test
    public void aServerThatIsDownAccepts() throws Exception {
        // No server was started, so the request cannot connect, and that is expected to accept.
        assertNull(request());
        assertEquals(List.of("accepted"), calls);
    }
}
