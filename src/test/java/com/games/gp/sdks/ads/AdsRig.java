/*
 * Test rig of the ads SDK: the ad and tracking servers of stubs/ on one loopback server with the
 * SDK pointed at it, the SDK's process-wide state as a new process has it (Robolectric keeps static
 * fields from test to test), and a bounded wait that runs the main looper while pool threads work.
 */
package com.games.gp.sdks.ads;

import android.app.Activity;
import android.os.Looper;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Support;
import com.games.gp.sdks.ads.channel.LoaderManager;
import com.games.gp.sdks.ads.core.DataHelper;
import com.games.gp.sdks.ads.core.__InternalHelper;
import com.games.gp.sdks.ads.models.AdDetail;
import com.games.gp.sdks.ads.models.AdSetHelper;
import com.games.gp.sdks.ads.models.PushDataManager;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.plats.BannerManager;
import com.games.gp.sdks.ads.plats.BaseBid;
import com.games.gp.sdks.ads.utils.DataCenter;
import com.games.gp.sdks.ads.utils.ThreadPool;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ltgame.netgame.arpg.stub.AdServer;
import com.ltgame.netgame.arpg.stub.LoopbackServer;
import com.ltgame.netgame.arpg.stub.TrackingServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsRig {
    public final LoopbackServer server;
    public final AdServer ads;
    public final TrackingServer tracking;

    public AdsRig() throws Exception {
        freshProcess();
        server = new LoopbackServer(0);
        ads = new AdServer(server);
        tracking = new TrackingServer(server);
        server.start();
        System.setProperty(Support.SERVER_PROPERTY, server.baseUrl());
    }

    /**
     * Waits for the SDK's pool tasks (a config still parsing, a load starting), so none runs on
     * into the next test's fresh state. The setting stays: later requests go to loopback, not out.
     */
    public void stop() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getThreadPool().service;
        waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        server.stop();
    }

    /** Runs the main looper (its clock moving on) until done holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts ads as a game does and waits until every interstitial unit is ready. */
    public static void initAndLoad(Activity activity) throws InterruptedException {
        AdCaller.initAd(activity, false, false, 1001, "1");
        waitFor(() -> readyPlats(PushType.AD).size() == 4);
    }

    public static Set<String> readyPlats(PushType type) {
        Set<String> plats = new HashSet<>();
        List<AdDetail> ready = LoaderManager.getReadys(type);
        for (AdDetail detail : ready == null ? Collections.<AdDetail>emptyList() : new ArrayList<>(ready)) {
            plats.add(detail.mAdPlat);
        }
        return plats;
    }

    /** The SDK's static state as a new process has it; files and preferences stay. */
    public static void freshProcess() throws Exception {
        set(AdCaller.class, "isInitialized", false);
        ((AtomicInteger) get(AdCaller.class, "retryTime")).set(0);
        ((AtomicBoolean) get(AdCaller.class, "isSending")).set(false);
        AdCaller.madPlayCallback = null;
        GlobalHelper.uid = null;
        set(GlobalHelper.class, "_mHandler", null);
        set(DataHelper.class, "configMap", null);
        set(DataHelper.class, "mConfigPath", null);
        set(DataCenter.class, "adSpf", null);
        set(AdSetHelper.class, "_instance", null);
        set(LoaderManager.class, "_loader", null);
        set(__InternalHelper.class, "lastSendAction", "");
        BannerManager.isBannerShown = false;
        BannerManager.bannerHeight = 0;
        BannerManager.mCurrentBannerChannel = null;
        BannerManager.mCurrentUnit = null;
        for (Class<?> c : new Class<?>[]{PushDataManager.class, LoaderManager.class,
                __InternalHelper.class, BannerManager.class, BaseBid.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && Map.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    ((Map<?, ?>) f.get(null)).clear();
                }
            }
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("lt_bidding_ads", ""));
        FirebaseAnalytics.getInstance(null).events.clear();
    }

    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
