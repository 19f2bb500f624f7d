/*
 * Static facade used by AdCaller and AdController. Ad calls go to an IAdHelper that getImpl
 * creates on first use and then keeps: a test helper loaded by class name when isTestAd is set,
 * otherwise AdHelper. Event methods pass names and values to Firebase or post ad results to ADNet
 * from the thread pool. sendFacebookLog sends nothing.
 */
package com.games.gp.sdks.ads.biz;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.ads.inf.AdDataCallback;
import com.games.gp.sdks.ads.inf.AdPlayCallback;
import com.games.gp.sdks.ads.inf.IAdHelper;
import com.games.gp.sdks.ads.models.AdDetail;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.ads.utils.DataCenter;
import com.games.gp.sdks.ads.utils.Logger;
import com.games.gp.sdks.ads.utils.ThreadPool;

import java.util.ArrayList;

/**
 * 广告渠道管理类
 *
 */
public class PlatMgr {


    /***
     * 加载广告逻辑
     */
    public static void LoadAd(int pushType, ArrayList<AdDetail> adDetails) {
        getImpl().LoadAd(pushType, adDetails);
    }

    /***
     * 广告播放
     */
    public static void ShowAd(int adPosId, AdDetail adDetail, AdPlayCallback callback) {
        log( "ShowAd>> "+adPosId);
        getImpl().ShowAd(adPosId, adDetail, callback);
    }

    /**
     * 返回是否是VIP
     * @return 是否是VIP
     */
    public static boolean checkIsVIP() {
        // VIP only when the stored value is exactly 1; a missing key reads as 0, which means not
        // VIP.
        int vip = DataCenter.GetIntFromSp("is_ad_vip", 0);
        return vip == 1;
    }

    /**
     * 输出广告配置数据
     *
     * @param callback 结果回调
     */
    static public void getAdConfig(AdDataCallback callback) {
        getImpl().getAdConfig(callback);
    }

    /**
     * 获取Banner高度
     */
    public static int getBannerHeight() {
        return getImpl().getBannerHeight();
    }

    /**
     * Set once by getImpl; changing isTestAd later does not switch the helper.
     */
    private static IAdHelper mHelper;

    /**
     * No locking, so two threads calling at the same moment may each create a helper.
     */
    private static IAdHelper getImpl() {
        if (mHelper != null) {
            return mHelper;
        }
        try {
            // Any failure to load, create or cast the test class falls back to AdHelper, so
            // getImpl never returns null.
            if (GlobalHelper.isTestAd) {
                mHelper = (IAdHelper) Class.forName("com.games.gp.sdk.ads.test.AdHelper").newInstance();
            } else {
                mHelper = new AdHelper();
            }
        } catch (Exception ex) {
            log( "ex: " + ex.getMessage());
            mHelper = new AdHelper();
        }
        log( "mHelper: " + mHelper);
        return mHelper;
    }

    /**
     * 是否有渠道可用
     */
    public static boolean hasAdType(String channelType, int adType) {
        log( "hasAdType>> "+channelType+" ||> "+adType);
        return getImpl().hasAdType(channelType, adType);
    }

    /**
     * 隐藏Banner
     */
    public static void hideBanner() {
        getImpl().hideBanner();
    }

    /**
     * Banner是否显示
     */
    public static boolean isBannerShown() {
        return getImpl().isBannerShown();
    }

    /**
     * 输出日志
     */
    public static void log(String msg) {
        Logger.i("LUnitySDK_LOG","||>"+msg);
    }

    /*----------------------------------------------------------------------------------------------------Firebase事件-----------------------------------------------------------------------------------------------------*/

    /**
     * 发送事件
     */
    public static void sendFirebaseLog(String name, String value) {
        Logger.i("sendFirebaselog   ---->" + name + ",,," + value);
                // Unlike sendLTLog, this call is made in test mode too.
                FirebaseEventsHelper.SendEvent(name, value);
    }

    /*----------------------------------------------------------------------------------------------------FB事件-----------------------------------------------------------------------------------------------------*/

    /**
     * 空实现，不发送任何事件
     */
    public static void sendFacebookLog(String name, String value) {
    }

    /*----------------------------------------------------------------------------------------------------统计事件-----------------------------------------------------------------------------------------------------*/

    /**
     * 上传日志
     */
    public static void sendLTLog(final String channel, final int pushType, final int pos, String msg, final String unit) {
        if (unit.equals("no_advance")) { //广告后台未进行配置不再上传数据
            return;
        }
        // In test mode no results are uploaded; the call returns before any log line or pool task.
        if(GlobalHelper.isTestAd){
            return;
        }
        Logger.i("sendLTLog   ---->" + channel + ",,," + pushType+",,,,"+pos+",,,,,"+msg+",,,,"+unit);
        ThreadPool.getThreadPool().execute(() -> ADNet.getInstance().SendAdResult(channel, PushType.Parse(pushType), pos, msg == null ? "null" : msg, unit));
    }
}
