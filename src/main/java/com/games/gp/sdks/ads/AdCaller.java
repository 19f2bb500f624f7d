/*
 * Entry point the host game calls into the ad SDK. initAd runs once: it stores the log and test
 * flags, the activity and the app and channel IDs in GlobalHelper, starts remote config, the
 * handler and saved data, then asks PlatMgr for the ad config and passes a non-empty result to
 * AdController. ShowAd keeps the play callback and forwards the request to __InternalHelper, with
 * the sign of the position choosing the push type. installTracking posts an install record from a
 * pool thread and retries on empty replies, up to a limit per process and a stored limit. setUid
 * sets the id shown in the test toast.
 */
package com.games.gp.sdks.ads;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.biz.AdController;
import com.games.gp.sdks.ads.biz.PlatMgr;
import com.games.gp.sdks.ads.core.DataHelper;
import com.games.gp.sdks.ads.core.__InternalHelper;
import com.games.gp.sdks.ads.firebase.FirebaseRemoteConfigManager;
import com.games.gp.sdks.ads.inf.AdCallback;
import com.games.gp.sdks.ads.inf.AdPlayCallback;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.GPHttp;
import com.games.gp.sdks.ads.utils.DataCenter;
import com.games.gp.sdks.ads.utils.GHandler;
import com.games.gp.sdks.ads.utils.Logger;
import com.games.gp.sdks.ads.utils.ThreadPool;
import com.games.gp.sdks.ads.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AdCaller {
    public static AdCallback madCallback;
    public static AdPlayCallback madPlayCallback;

    private static boolean isInitialized = false;

    private static final AtomicInteger retryTime = new AtomicInteger(0);
    private static final AtomicBoolean isSending = new AtomicBoolean(false);

    /**
     * 播放广告
     *
     * @param adPosId    广告位ID
     * @param callback 媒体回调监听
     *
     */
    public static void ShowAd(int adPosId, AdPlayCallback callback) {
        Logger.i("ShowAd>>" + " " + adPosId +" ||> ");
        // A non-negative position is sent as PushType.AD and a negative one as PushType.Video,
        // e.g. 3 goes to AD and -1 to Video.
        boolean isCenter = adPosId >= 0;

        // Kept in a public static field, so each call replaces the callback of the previous one.
        madPlayCallback = callback;

        __InternalHelper.showAd(adPosId, isCenter ? PushType.AD : PushType.Video, false, "", callback);
    }

    /**
     * 初始化广告sdk
     *
     * @param activity  the current activity
     * @param openLog   the log switch
     * @param useTestAd true means test ad, otherwise online ad
     * @param appId       应用ID
     * @param channelId    渠道ID
     */
    public static void initAd(Activity activity, boolean openLog, boolean useTestAd, int appId, String channelId) {
        // Only the first call does anything; later calls return here even if their arguments
        // differ.
        if (isInitialized) {
            return;
        }

        isInitialized = true;
        Logger.i("initAd>>" + " " + openLog +" ||> " + openLog + ",useTestAd =" + useTestAd + ",appId =" + appId + ",channelId =" + channelId);

        // isTestAd has to be set before PlatMgr.getAdConfig below, because PlatMgr picks its
        // helper from this flag on first use and then keeps it.
        GlobalHelper.openLog = openLog;
        GlobalHelper.isTestAd = useTestAd;
        GlobalHelper.setCurrentActivity(activity);

        FirebaseRemoteConfigManager.initModule();

        // 广告
        Logger.i("initAd");


        GlobalHelper.appId = appId;
        GlobalHelper.channelId = channelId;

        GHandler.doInit();
        DataHelper.load();
        // With the default helper the callback comes from a thread-pool task, not the calling
        // thread; an empty config is dropped, so AdController is never reached.
        PlatMgr.getAdConfig(config -> {
            Log.i("Unity", config);
            if (!TextUtils.isEmpty(config)) {
                AdController.getInstance().loadNetData(activity, config);
            }
        });

    }


    /**
     * 安装追踪
     */
    public static void installTracking() {
        // isSending is set before the limit checks, so it blocks a second call even when a limit
        // then ends this one.
        if (isSending.get()) {
            return;
        }
        isSending.set(true);
        // retryTime counts failed requests in this process only; three failures stop further
        // calls.
        if (retryTime.get() >= 3) {
            return; //本次最大调用次数为3次
        }
        int max = 6;
        // The stored count survives restarts; a success writes max, so every later call stops at
        // this check.
        int retryTimes = DataCenter.GetIntFromSp("retryTimes", 0);
        if (retryTimes >= max) { //最大调用6次
            return;
        }
        if (GlobalHelper.isTestAd) {
            GlobalHelper.showToast("归因请求: " + GlobalHelper.uid);
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            public void run() {
                JSONObject object = new JSONObject();
                // A failing put is ignored and the request goes out with whatever fields were
                // added.
                try {
                    object.put("install_ts", Utils.getFirstInstallTime());
                    object.put("os", "android");
                    object.put("os_version", "" + Build.VERSION.RELEASE);
                    object.put("brand", Build.BRAND);
                    object.put("online", 1);
                } catch (Exception e) {

                }
                String url = "https://api.adsdk.example/tracking/match";
                String result = GPHttp.postString(url, object);
                // An empty reply counts as a failure: both counters go up, the thread waits 3 s
                // and calls installTracking again, which rereads the stored count. E.g. three
                // failures leave retryTime at 3 and the stored count at 3, and the next call stops
                // at the first limit.
                if (TextUtils.isEmpty(result)) {
                    DataCenter.SetIntToSp("retryTimes", retryTimes + 1);
                    retryTime.getAndIncrement();
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 释放发送标记后再重试，否则重试会被直接拦截
                    isSending.set(false);
                    installTracking();
                    return;
                } else {
                    DataCenter.SetIntToSp("retryTimes", max);
                }
                isSending.set(false);
            }
        });
    }

    public static void setUid(String uid) {
        GlobalHelper.uid = uid;
    }

}
