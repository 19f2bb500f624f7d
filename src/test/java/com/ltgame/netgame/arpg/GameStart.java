/*
 * The program's start. The game engine and the union platform core are hosts that are not rebuilt:
 * this example plays their part under Robolectric. It builds the game's activity, sets up the
 * game-side bridge, and drives each part the way its host does, printing what comes back.
 * Run it alone: mvn test -Dtest=GameStart (it is not part of the default test run).
 */
package com.ltgame.netgame.arpg;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.games.gp.sdks.Support;
import com.games.gp.sdks.ads.AdsRig;
import com.games.gp.sdks.ads.channel.LoaderManager;
import com.games.gp.sdks.ads.models.PushType;
import com.ltgame.netgame.arpg.stub.AdServer;
import com.ltgame.netgame.arpg.stub.AnalyticsServer;
import com.ltgame.netgame.arpg.stub.LoopbackServer;
import com.ltgame.netgame.arpg.stub.PaymentServer;
import com.ltgame.netgame.arpg.stub.PrivacyConfigServer;
import com.ltgame.netgame.arpg.stub.TrackingServer;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.extend.util.ResUtil;
import com.norvofen.union.platform.ext.adapter.AdapterExtGPAds;
import com.norvofen.union.util.PropertyUtil;
import com.talritia.netsdk.third.brivetor.PayFlow;
import com.unity3d.player.ext.AdjustTracker;
import com.unity3d.player.ext.LoginAccountStore;
import com.unity3d.player.ext.PayRequest;
import com.unity3d.player.ext.PrivacyDialog;
import com.unity3d.player.ext.SdkBridge;
import com.unity3d.player.ext.WeChatShare;
import com.unity3d.player.ext.dz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

        // privacy consent, with the privacy config server where cha.pro's PrivacyServer points
        PrivacyConfigServer privacy = new PrivacyConfigServer(PropertyUtil.getConfig(activity, "PrivacyServer", "")).start();
        PrivacyDialog.requestConfig(activity, new PrivacyDialog.PrivacyCallback() {
            @Override
            public void onAccepted() {
                System.out.println("privacy: accepted");
            }

            @Override
            public void onFailed() {
                System.out.println("privacy: failed");
            }
        });
        Dialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) { // the config is fetched on its own thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        System.out.println("privacy: dialog shown " + (dialog != null && dialog.isShowing()) + ", the player agrees");
        if (dialog != null) {
            dialog.findViewById(ResUtil.getId(activity, "id", "netgame_userprivacy_agree")).performClick();
        }
        privacy.stop();

        // share to WeChat (not installed here): the bridge prints share2wx's result
        WeChatShare.shareToWeChat("[\"ARPG\",\"Play with me\",\"https://example.org/arpg\",\"icon.png\",0,\"\",\"\"]");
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

        // accounts and trackers: the trackers report to the tracking server of stubs/
        AnalyticsServer analytics = new AnalyticsServer(PropertyUtil.getConfig(activity, "facebookAppId", ""));
        System.setProperty("adjust.server", analytics.baseUrl());
        System.setProperty("facebook.server", analytics.baseUrl());
        AdjustTracker.getInstance().init(activity.getApplication());
        LoginAccountStore.upsertAccount("1001", "u1001", "player1", "token-1", "guest", "");
        System.out.println("account: " + LoginAccountStore.getCurrentAccount().userName + ", accounts stored: "
                + LoginAccountStore.getAllAccounts().size());
        AdjustTracker.getInstance().dispatchEvent("adjust", "{\"act\":\"pay\",\"id\":\"order-1\",\"amount\":\"4.99\",\"currency\":\"USD\"}", null);
        for (Map<String, String> hit : analytics.await(3)) {
            System.out.println("tracked: " + hit);
        }
        analytics.stop();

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
        AdsRig.waitFor(() -> tracking.installs.size() == 1 && LoaderManager.getReadyAd(PushType.AD) != null);
        System.out.println("install tracked: " + tracking.installs.get(0));
        ads.extension("GPAD_SHOW_AD", "{\"posId\":\"3\",\"actId\":\"start\"}", union);
        AdsRig.waitFor(() -> gpadResult[0] != null);
        ads.onDestroy();
        server.stop();
    }
}
