/*
 * Tests the ads SDK from the game's entry points through loading, showing, daily counting, banners
 * and install tracking, against the loopback ad and tracking servers of AdsRig. Each test gets a
 * new rig, whose constructor resets the SDK's static state, and tearDown lets pool tasks finish
 * before the server stops. Play answers land in outcomes in arrival order: a failure adds its
 * message and a success adds "success", so tests compare whole sequences. Most waits go through
 * waitFor, which turns the main looper while the SDK's threads work.
 */
package com.games.gp.sdks.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.biz.PlatMgr;
import com.games.gp.sdks.ads.channel.LoaderManager;
import com.games.gp.sdks.ads.core.DataHelper;
import com.games.gp.sdks.ads.core.__InternalHelper;
import com.games.gp.sdks.ads.firebase.FirebaseRemoteConfigManager;
import com.games.gp.sdks.ads.inf.AdPlayCallback;
import com.games.gp.sdks.ads.loader.ILoader;
import com.games.gp.sdks.ads.loader.Loader_ECPM;
import com.games.gp.sdks.ads.models.AdDetail;
import com.games.gp.sdks.ads.models.AdSetHelper;
import com.games.gp.sdks.ads.models.AdStatus;
import com.games.gp.sdks.ads.models.PushDataManager;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.plats.BannerManager;
import com.games.gp.sdks.ads.utils.DataCenter;
import com.games.gp.sdks.ads.utils.GHandler;
import com.games.gp.sdks.ads.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ltgame.netgame.arpg.stub.LoopbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.games.gp.sdks.ads.AdsRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdCallerTest {
    /**
     * Built fresh per test; its constructor clears static state and points the SDK at the loopback
     * server.
     */
    private AdsRig rig;
    private Activity activity;
    /**
     * Records msg rather than errCode, so the gate test compares the refusal messages.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final AdPlayCallback callback = new AdPlayCallback() {
        @Override
        public void onFaild(String errCode, String msg) {
            outcomes.add(msg);
        }

        @Override
        public void onSuccess() {
            outcomes.add("success");
        }
    };

    @Before
    public void setUp() throws Exception {
        rig = new AdsRig();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits for queued pool tasks first, so a late load cannot write into the next test's
        // fresh state.
        rig.stop();
    }

    /**
     * Picks app 1001's entry from the stub config file and returns it as a string, the same form
     * the remote config key takes.
     */
    private static String serverConfig() throws Exception {
        return new JSONObject(LoopbackServer.readData("com/ltgame/netgame/arpg/stub/adconfig.json"))
                .getJSONObject("1001").toString();
    }

    @Test
    public void initParsesServerConfigAndReadiesUnitsOfEachNetwork() throws Exception {
        // initAndLoad has already waited for four ready interstitial units, so the set is read at
        // once; video and banner units load on their own and are waited for.
        AdsRig.initAndLoad(activity);

        assertEquals(new HashSet<>(Arrays.asList("admob", "facebook", "unity", "tt")), AdsRig.readyPlats(PushType.AD));
        waitFor(() -> AdsRig.readyPlats(PushType.Video).size() == 2 && LoaderManager.getReadyAd(PushType.Banner) != null);
        // The parsed config gives position 3 a push rate of 100 and position 5 a daily cap of 0.
        assertEquals(100, PushDataManager.findConvertParam(3).mPushRate);
        assertEquals(0, PushDataManager.findConvertParam(5).maxPlayTimeOneDay);
    }

    @Test
    public void initFromAThreadWithoutLooperStillLoads() throws Exception {
        // The game thread has no Looper; the test checks init still leads to four ready units.
        Thread game = new Thread(() -> AdCaller.initAd(activity, false, false, 1001, "1"));
        game.start();
        game.join();
        waitFor(() -> AdsRig.readyPlats(PushType.AD).size() == 4);
    }

    @Test
    public void serverAnsweringEmptyLetsRemoteConfigThrough() throws Exception {
        // the first unit's type field has spaces around it
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("lt_bidding_ads",
                serverConfig().replace("|0|20|9.5", "| 0 |20|9.5")));
        // the ad server holds no configuration for app 2002
        AdCaller.initAd(activity, false, false, 2002, "1");

        // App 2002 gets no server config, so four ready units show the remote config value was
        // used despite the padded type field.
        waitFor(() -> AdsRig.readyPlats(PushType.AD).size() == 4);
    }

    @Test
    public void bothSourcesEmptyFallBackToCachedConfig() throws Exception {
        // The first init stores app 1001's config; freshProcess then clears static state but keeps
        // files and preferences.
        AdCaller.initAd(activity, false, false, 1001, "1");
        waitFor(PushDataManager::HasData);
        AdsRig.freshProcess();
        GlobalHelper.setCurrentActivity(activity);
        GlobalHelper.appId = 2002;
        // The SDK comes back as in a new process: app 2002 on the server and the empty remote
        // default that freshProcess set.
        FirebaseRemoteConfigManager.initModule();

        AtomicReference<String> answer = new AtomicReference<>();
        PlatMgr.getAdConfig(answer::set);
        waitFor(() -> answer.get() != null);
        // Both sources answer empty, yet loading the empty string still yields data from the
        // stored config, with a daily cap of 5 at position 3.
        assertEquals("", answer.get());
        AdSetHelper.getInstance().LoadADConfig(answer.get());
        assertTrue(PushDataManager.HasData());
        assertEquals(5, PushDataManager.findConvertParam(3).maxPlayTimeOneDay);
    }

    @Test
    public void showPlaysReadyUnitCountsItAndReports() throws Exception {
        AdsRig.initAndLoad(activity);
        // The unit getReadyAd gives before the show is the one the show plays, so every count
        // below is checked against it.
        AdDetail best = LoaderManager.getReadyAd(PushType.AD);

        AdCaller.ShowAd(3, callback);
        waitFor(() -> outcomes.contains("success"));

        assertEquals("admob", best.mAdPlat);
        // One play is counted for the position and one for the unit, and getPos maps the unit back
        // to position 3.
        assertEquals(1, AdSetHelper.GetAdPlayedTimesToDayAtPosition(3));
        assertEquals(1, AdSetHelper.GetPushItemAlreadyPlayTimesToday(best));
        assertEquals(3, __InternalHelper.getPos("admob", best.mAdUnitID));
        // the display and the play result reach the ad server's log at the shown position, the
        // request reaches Firebase Analytics
        for (String result : new String[] {"ScreenAd", "1"}) {
            waitFor(() -> rig.ads.results.stream().anyMatch(r -> result.equals(r.optString("result"))
                    && "3".equals(r.optString("site")) && best.mAdUnitID.equals(r.optString("unit"))));
        }
        assertTrue(FirebaseAnalytics.getInstance(activity).events.stream().anyMatch(e ->
                e.name.equals("ScreenAdRequest") && "play".equals(e.params.getString("action"))));
    }

    @Test
    public void showWithOffsetAnswersReady() throws Exception {
        AdsRig.initAndLoad(activity);
        // With the offset strings this showAd overload answers READY at once instead of through
        // the callback.
        assertEquals(AdStatus.READY, __InternalHelper.showAd(3, PushType.AD, "0", "0", callback));
    }

    @Test
    public void failedUnityScreenShowIsAFailedPlay() throws Exception {
        AdsRig.initAndLoad(activity);
        AdDetail unity = LoaderManager.getReadys(PushType.AD).stream().filter(d -> d.mAdPlat.equals("unity")).findFirst().get();
        // Set along with the passed callback, since these shows go straight to PlatMgr and not
        // through AdCaller.ShowAd.
        AdCaller.madPlayCallback = callback;
        // the second show finds the placement used up
        PlatMgr.ShowAd(3, unity, callback);
        PlatMgr.ShowAd(3, unity, callback);
        waitFor(() -> outcomes.size() == 2);
        // The first show plays; the second is answered as a failed play with the stub's message.
        assertEquals(Arrays.asList("success", "placement not loaded"), outcomes);
    }

    @Test
    public void failedUnitWaits30SecondsToReloadAndResetDelayMinutesToBeFreed() throws Exception {
        GlobalHelper.setCurrentActivity(activity);
        // The handler is started as init would do, since no init runs in this test.
        GHandler.doInit();
        ILoader loader = new Loader_ECPM();
        AdDetail unit = new AdDetail();
        unit.mAdPlat = "admob";
        unit.mAdUnitID = "u1";
        unit.mPoolType = PushType.AD;
        // A failed load result marks the unit as failed once.
        loader.loadResult(false, PushType.AD, unit);
        Thread.sleep(400);

        loader.ResetFailStatus();
        // ResetFailStatus lifts the reload wait at once but leaves the fail count at 1.
        assertTrue(loader.checkLoadTimeBetweenLimit(unit));
        assertEquals(1, loader.getLoadFailTimes(unit));
    }

    @Test
    public void gatesRefuseWithTheirCodes() throws Exception {
        // Before init there is no data, so this is refused with no_data.
        AdCaller.ShowAd(3, callback);
        AdCaller.initAd(activity, false, false, 1001, "1");
        // the config is in, but no load has run on the main looper yet
        for (int i = 0; i < 500 && !PushDataManager.HasData(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        // Shown after the config is in but before any unit is ready.
        AdCaller.ShowAd(-1, callback);
        waitFor(() -> AdsRig.readyPlats(PushType.AD).size() == 4);
        // Each later show meets one gate: no_advance, no_rate, then limit at position 5 once one
        // play is counted there.
        AdCaller.ShowAd(9, callback);
        AdCaller.ShowAd(4, callback);
        AdSetHelper.AddAdPlayedTimesToDayAtPosition(5);
        AdCaller.ShowAd(5, callback);
        // The first show at 3 starts playing, so the second is refused as playing.
        AdCaller.ShowAd(3, callback);
        AdCaller.ShowAd(3, callback);

        assertEquals(Arrays.asList("no_data", "no_ready", "no_advance", "no_rate", "limit", "playing"), outcomes);
        // The playing show answers success only after all six refusals were recorded.
        waitFor(() -> outcomes.contains("success"));
    }

    @Test
    public void installTrackingRetriesUntilMatchedThenStops() throws Exception {
        GlobalHelper.setCurrentActivity(activity);
        AdCaller.setUid("u1");
        AdCaller.installTracking();
        waitFor(() -> rig.tracking.installs.size() == 1);
        // The uid set on AdCaller is sent as the install's guid.
        assertEquals("u1", rig.tracking.installs.get(0).optString("guid"));
        // Registers a click for u1, so the retried request finds a match.
        rig.tracking.click("u1", "spring");

        // the empty reply is retried 3 s later and the match ends it
        waitFor(() -> DataCenter.GetIntFromSp("retryTimes", 0) == 6);
        // Two requests reached the server: the first, whose reply was empty, and the matched
        // retry.
        assertEquals(2, rig.tracking.installs.size());
        AdCaller.installTracking();
        Thread.sleep(300);
        // After a match a new call sends nothing more.
        assertEquals(2, rig.tracking.installs.size());
    }

    @Test
    public void bannerAttachesToActivityShowsAndHides() throws Exception {
        // an earlier activity, since replaced, held the banner container
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Creates the banner container while the earlier activity is current; the show must still
        // put the banner under the new activity's window.
        BannerManager.getBannerContainer();
        AdsRig.initAndLoad(activity);
        waitFor(() -> LoaderManager.getReadyAd(PushType.Banner) != null);
        AdDetail banner = LoaderManager.getReadyAd(PushType.Banner);

        // Position 7, shown as a banner with a white background colour.
        __InternalHelper.showAd(7, PushType.Banner, true, "#FFFFFF", callback);
        waitFor(() -> PlatMgr.isBannerShown() && PlatMgr.getBannerHeight() > 0);
        View view = BannerManager.getBannerView(banner.mAdUnitID);
        assertSame(activity.getWindow().getDecorView(), view.getRootView());
        // The colour string becomes the container's background.
        assertEquals(Color.WHITE, ((ColorDrawable) BannerManager.getBannerContainer().getBackground()).getColor());

        PlatMgr.hideBanner();
        // Turns the main looper so the hide takes effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlatMgr.isBannerShown());
        assertEquals(0, PlatMgr.getBannerHeight());
        // Neither the banner show nor the hide answers the play callback.
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void dailyCountIsReadBackAfterReloadAndOldDaysDropped() throws Exception {
        GlobalHelper.setCurrentActivity(activity);
        AdSetHelper.AddAdPlayedTimesToDayAtPosition(3);
        Thread.sleep(2);
        // Stores a count under an old day's key beside today's count.
        DataHelper.SetInt("position_3_1999-01-01", 4);

        DataHelper.load();
        // While the stored last day is not the old one, a reload keeps both keys.
        assertEquals(1, AdSetHelper.GetAdPlayedTimesToDayAtPosition(3));
        assertEquals(4, DataHelper.GetInt("position_3_1999-01-01", 0));

        // the next start is on a new day: the keys of the last day go, today's stay
        DataCenter.SetStringToSp("ads__last_day", "1999-01-01");
        DataHelper.load();
        assertEquals(1, AdSetHelper.GetAdPlayedTimesToDayAtPosition(3));
        // GetInt falls back to its default 0, so the old day's key is gone.
        assertEquals(0, DataHelper.GetInt("position_3_1999-01-01", 0));
    }

    @Test
    public void confirmDialogAnswersByButton() {
        List<Boolean> answers = new ArrayList<>();
        // One dialog per button: positive should answer true and negative false.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Utils.showConfirmDialog(activity, "Reward", "Watch an ad?", "Yes", "No", answers::add);
            // Turns the main looper before the click so the dialog is shown, and again after so
            // the answer is delivered.
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(true, false), answers);
    }
}
