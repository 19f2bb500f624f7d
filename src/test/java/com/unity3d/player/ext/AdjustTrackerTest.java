/*
 * Checks that events dispatched to AdjustTracker reach a local AnalyticsServer with the expected
 * fields, that a paused activity holds Adjust events until resume, and that tracking is off when
 * the game config lacks openAdjust set to one. setUp wires SdkBridge to a Robolectric activity,
 * points the Adjust and Facebook server properties at one stub and initialises the tracker.
 * tearDown clears both properties and the static enabled flag. Ordering checks send a Facebook
 * event as a marker and look at which hit arrives first.
 */
package com.unity3d.player.ext;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ltgame.netgame.arpg.stub.AnalyticsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdjustTrackerTest {
    private ActivityController<Activity> controller;
    private AnalyticsServer tracking;

    @Before
    public void setUp() throws IOException {
        controller = Robolectric.buildActivity(Activity.class).setup();
        SdkBridge.getInstance().setUp(controller.get(), (code, action, data) -> {});
        // Read after SdkBridge.setUp, with an empty string when no facebookAppId is stored.
        tracking = new AnalyticsServer(PreferenceStore.getInstance().getString("facebookAppId", ""));
        System.setProperty("adjust.server", tracking.baseUrl());
        System.setProperty("facebook.server", tracking.baseUrl());
        // init runs last, once both stub addresses are in place.
        AdjustTracker.getInstance().init(controller.get().getApplication());
    }

    @After
    public void tearDown() {
        tracking.stop();
        // enabled is static, so it is reset here; otherwise a later test would start with the
        // previous test's value.
        AdjustTracker.enabled = false;
        System.clearProperty("adjust.server");
        System.clearProperty("facebook.server");
    }

    @Test
    public void eventsReachTheTrackingServer() throws Exception {
        dispatch("{\"act\":\"event\",\"key\":\"TraceEvent_CreateAccount\"}");
        dispatch("{\"act\":\"diy\",\"key\":\"level_up\"}");

        List<Map<String, String>> hits = tracking.await(2);
        // The account-created event maps to event token acc001, sent with the app token and the
        // sandbox environment.
        assertEquals("/event arpgapptoken acc001 sandbox", values(hits.get(0), "path", "app_token", "event_token", "environment"));
        // A diy event uses its key unchanged as the event token.
        assertEquals("level_up", hits.get(1).get("event_token"));
    }

    @Test
    public void payEventCarriesOrderIdAndRevenue() throws Exception {
        dispatch("{\"act\":\"pay\",\"id\":\"order-7\",\"amount\":\"4.99\",\"currency\":\"USD\"}");

        // A pay event sends its id as order_id, together with revenue and currency.
        assertEquals("pay001 order-7 4.99 USD", values(tracking.await(1).get(0), "event_token", "order_id", "revenue", "currency"));
    }

    @Test
    public void pauseHoldsEventsUntilResume() throws Exception {
        // While paused the held event is not sent, so the marker arrives first; after resume the
        // held event follows as the second hit.
        controller.pause();
        dispatch("{\"act\":\"diy\",\"key\":\"held\"}");
        assertTrue(firstHitIsMarker());

        controller.resume();
        assertEquals("held", tracking.await(2).get(1).get("event_token"));
    }

    @Test
    public void trackingIsOffUnlessOpenAdjustIsOne() throws Exception {
        // a game config without openAdjust, which then reads as "0"
        SdkBridge.getInstance().activity = new Activity() {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        AdjustTracker.getInstance().init(controller.get().getApplication());
        SdkBridge.getInstance().activity = controller.get();

        assertFalse(AdjustTracker.enabled);
        dispatch("{\"act\":\"diy\",\"key\":\"off\"}");
        // With tracking off the diy event never arrives, so the marker is first.
        assertTrue(firstHitIsMarker());
    }

    @Test
    public void unknownActAndBadJsonTrackNothing() throws Exception {
        // An act of open and the truncated JSON are both dropped without stopping later
        // dispatches, so the only hit is the valid event after them.
        dispatch("{\"act\":\"open\",\"key\":\"TraceEvent_CreateAccount\"}");
        dispatch("{\"act\":\"diy\",");
        dispatch("{\"act\":\"diy\",\"key\":\"after\"}");

        List<Map<String, String>> hits = tracking.await(1);
        assertEquals("1 after", hits.size() + " " + hits.get(0).get("event_token"));
    }

    private static void dispatch(String json) {
        // The reply argument is null since these tests read hits only from the server.
        AdjustTracker.getInstance().dispatchEvent("adjust", json, null);
    }

    /** Sends a Facebook event, which nothing holds back: true when it arrives before any Adjust event. */
    private boolean firstHitIsMarker() throws InterruptedException {
        FacebookTracker.getInstance().dispatchEvent("facebook", "{\"act\":\"event\",\"key\":\"marker\"}", null);
        return tracking.await(1).get(0).get("path").endsWith("/activities");
    }

    /**
     * Joins the named fields with single spaces in the given order; a missing field shows as null,
     * so names a and b with only a=1 give "1 null".
     */
    private static String values(Map<String, String> hit, String... names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            out.append(out.length() == 0 ? "" : " ").append(hit.get(name));
        }
        return out.toString();
    }
}
