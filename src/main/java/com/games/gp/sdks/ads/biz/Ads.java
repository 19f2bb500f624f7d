/*
 * Static ad logic behind AdHelper. LoadAd and ShowAd turn each AdDetail into a BiddingItem and
 * look up the BaseBid for its platform, which does the work. getAdConfig races the server config
 * against Firebase remote config and delivers one answer. The banner calls read BannerManager, and
 * sendLTLog posts ad results from a pool thread.
 */
package com.games.gp.sdks.ads.biz;

import android.text.TextUtils;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.firebase.FirebaseHelper;
import com.games.gp.sdks.ads.inf.Action;
import com.games.gp.sdks.ads.inf.AdDataCallback;
import com.games.gp.sdks.ads.inf.AdPlayCallback;
import com.games.gp.sdks.ads.models.AdDetail;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.ads.plats.BannerManager;
import com.games.gp.sdks.ads.plats.BaseBid;
import com.games.gp.sdks.ads.plats.BiddingItem;
import com.games.gp.sdks.ads.utils.Logger;
import com.games.gp.sdks.ads.utils.ThreadPool;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能控制类
 *
 */
public class Ads {

    /***
     * 加载广告逻辑
     */
    public static void LoadAd(int pushType, ArrayList<AdDetail> adDetails) {
        try {
            // A detail with no BaseBid is skipped; any exception ends the loop, so later details
            // in the list are not loaded.
            for (int i = 0; i < adDetails.size(); i++) {
                AdDetail adDetail = adDetails.get(i);
                // Loading uses the caller's push type and position 0; ShowAd below uses the
                // detail's own pool type and the real position.
                BiddingItem item = BiddingItem.parse(PushType.Parse(pushType), 0, adDetail);
                BaseBid baseBid = BaseBid.getBid(item.plat);
                if (baseBid == null) {
                    continue;
                }
                Logger.i("LoadAd " + baseBid);
                baseBid.load(item);
            }
        } catch (Exception ex) {
            Logger.i("LoadAd Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 播放广告
     */
    public static void ShowAd(int position, AdDetail adDetail, AdPlayCallback mCallback) {
        log( "ShowAd>> "+position);
        BiddingItem item = BiddingItem.parse(adDetail.mPoolType, position, adDetail);
        BaseBid baseBid = BaseBid.getBid(item.plat);
        // With no bid for the platform it returns without calling mCallback.
        if (baseBid == null) {
            return;
        }
        item.mCallback = mCallback;
        // The callback is attached to the item before the show call is posted to the UI thread, so
        // the bid can report through it.
        GlobalHelper.runOnUIThread(() -> baseBid.showAd(item));
    }

    /**
     * 输出广告配置数据
     * @param callback 结果回调
     */
    static public void getAdConfig(AdDataCallback callback) {
        // flag marks that an answer was delivered; configCount counts the two sources still to
        // answer.
        AtomicBoolean flag = new AtomicBoolean(false);
        AtomicInteger configCount = new AtomicInteger(2);
        //使用动态广告配置逻辑
        Action action = new Action<String>() {
            @Override
            public void onResult(String s) {
                callback.oncallback(s);
            }
        };
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (flag.get()) {
                    return;
                }
                String adConfig = ADNet.getInstance().LoadServerAdConfig();//后台数据加载
                int index = configCount.decrementAndGet();
                // An empty result is dropped only while the other source is still pending. E.g.
                // the server answers empty first, so index is 1 and nothing is sent; if Firebase
                // is then empty too, index is 0 and the empty string is delivered. A non-empty
                // first answer is delivered at once.
                if (TextUtils.isEmpty(adConfig) && index > 0) {
                    return;
                }
                // Checked again after the blocking load, since the Firebase task may have
                // delivered in the meantime; checked and set in one step, so only one source
                // delivers.
                if (flag.getAndSet(true)) {
                    return;
                }
                action.onResult(adConfig);
            }
        });
        ThreadPool.getThreadPool().execute(() -> {
            if (flag.get()) {
                return;
            }
            // Waits for remote config, then reads lt_bidding_ads with an empty default, which goes
            // through the same empty-or-pending rule as the server path.
            FirebaseHelper.waitRemoteConfig(s -> {
                String firebaseAdConfig = FirebaseHelper.getRemoteStringParam("lt_bidding_ads", "");
                int index = configCount.decrementAndGet();
                if (TextUtils.isEmpty(firebaseAdConfig) && index > 0) {
                    return;
                }
                if (flag.getAndSet(true)) {
                    return;
                }
                action.onResult(firebaseAdConfig);
            });
        });
    }

    /**
     * 获取Banner高度
     */
    public static int getBannerHeight() {
        Logger.e("getBannerHeight: " + BannerManager.isBannerShown + ", " + BannerManager.bannerHeight);
        // Returns 0 while no banner is shown; otherwise the last height BannerManager recorded.
        if (!BannerManager.isBannerShown)
            return 0;

        return BannerManager.bannerHeight;
    }

    /**
     * 是否有渠道可用
     */
    public static boolean hasAdType(String channelType, int adType) {
        log( "hasAdType>> "+channelType+" ||> "+adType);
        ChannelType type = ChannelType.paresType(channelType);
        PushType pushType = PushType.Parse(adType);
        // An unknown channel name or ad type gives false before any bid lookup.
        if (type == ChannelType.Null || pushType == PushType.Null) {
            return false;
        }
        BaseBid baseBid = BaseBid.getBid(type);
        if (baseBid == null) {
            return false;
        }
        return baseBid.hasType(pushType);
    }

    /**
     * 隐藏Banner
     */
    public static void hideBanner() {
        BannerManager.hideBanner();
    }

    /**
     * Banner是否显示
     */
    public static boolean isBannerShown() {
        return BannerManager.isBannerShown();
    }

    public static void sendLTLog(final String channel, final int type, final int pos, String msg, final String unit) {
        // unit must not be null because equals is called on it; a null msg is sent as the text
        // "null".
        if (unit.equals("no_advance")) { //广告后台未进行配置不再上传数据
            return;
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().SendAdResult(channel, PushType.Parse(type), pos, msg == null ? "null" : msg, unit);
            }
        });
    }

    /**
     * 输出日志
     */
    public static void log(String msg) {
        Logger.i("LUnitySDK_LOG","||>"+msg);
    }

}
