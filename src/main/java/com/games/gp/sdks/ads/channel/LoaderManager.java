/*
 * Coordinates ad loading and playback across pools by sending every call through one lazily
 * created Loader_ECPM held in a static field. startInit installs the AdCaller callback,
 * initializes ad units and calls startLoad for every pool except Null. startLoad asks the loader
 * for the next units, hands them to PlatMgr, marks them loading and arms a 60-second timeout per
 * unit, kept in loadTimeoutTimers by unit ID. Load results cancel that timeout, mark the unit
 * ready and then either chain the next load or retry after a minute. Play results log events,
 * count plays and drop the used ad from the ready set.
 */
package com.games.gp.sdks.ads.channel;

import com.games.gp.sdks.ads.AdCaller;
import com.games.gp.sdks.ads.biz.PlatMgr;
import com.games.gp.sdks.ads.core.__InternalHelper;
import com.games.gp.sdks.ads.inf.AdCallback;
import com.games.gp.sdks.ads.loader.ILoader;
import com.games.gp.sdks.ads.loader.Loader_ECPM;
import com.games.gp.sdks.ads.models.AdDetail;
import com.games.gp.sdks.ads.models.AdSetHelper;
import com.games.gp.sdks.ads.models.PushDataManager;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.plats.BiddingItem;
import com.games.gp.sdks.ads.utils.GHandler;
import com.games.gp.sdks.ads.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class LoaderManager {
    /**
     * Passes the pool's numeric value, not the enum, to PlatMgr.
     */
    public static void LoadAd(PushType poolType, ArrayList<AdDetail> loadItems) {
        PlatMgr.LoadAd(poolType.value, loadItems);
    }

    private static ILoader _loader =  null;
    /**
     * Created on first use; every method here shares this one instance, so ready and loading state
     * is common to all callers.
     */
    private static ILoader getMLoader(){
        if(_loader == null){
            _loader = new Loader_ECPM();
        }
        return _loader;
    }

    public static AdDetail getReadyAd(PushType poolType){
        return getMLoader().getNextReadyAd(poolType);
    }
    public static ArrayList<AdDetail> getReadys(PushType poolType){
        return getMLoader().getReadys(poolType);
    }
    public static void removeReady(PushType poolType, AdDetail item){
        getMLoader().RemoveReady(poolType, item);
    }

    /**
     * Pending timeout runnables keyed by mAdUnitID; a later startLoad for the same unit ID
     * replaces the stored runnable.
     */
    private static HashMap<String, Runnable> loadTimeoutTimers = new HashMap<>();
    public static void startInit(){
        // Assigned before initAdUnits and the first startLoad calls, so results from those loads
        // reach this callback.
        AdCaller.madCallback = new AdCallback() {
            @Override
            public void onPlayResult(boolean isPlaySuceess, BiddingItem item) {
                String adName = __InternalHelper.getAdName(item.poolType);
                String plat = item.plat.getName();
                // the position showAd recorded: an item kept from the unit's load carries 0
                item.reqPos = __InternalHelper.getPos(plat, item.appUnit);
                // A null detail means this platform and unit are not in the push data, and the
                // play then takes the failure branch.
                AdDetail detail = PushDataManager.findAdDetail(item.poolType, plat, item.appUnit);
                if(isPlaySuceess && null != detail) {
                    PlatMgr.sendFirebaseLog(adName + "PlaySuccess", plat);
                    PlatMgr.sendFirebaseLog(adName + "PlaySuccess" + "_" + plat, "");
                    PlatMgr.sendFacebookLog(adName + "PlaySuccess", plat);
                    PlatMgr.sendLTLog(plat, item.poolType.value, item.reqPos, "1", item.appUnit);
                    /** 累加用户当前已观看次数 */
                    AdSetHelper.AddAdPlayedTimesToDayAtPosition(item.reqPos);
                    /**
                     * 当前广告位当前自广告的完整的曝光
                     */
                    AdSetHelper.AddPushItemAlreadyPlayTimesToday(detail);
                    notifyLog("[%s, %s, %s, %.2f] 播放成功, 已播放次数为: %d / %d", item.poolType, detail.mAdPlat, detail.mAdUnitID, detail.mAdUnitECPM,
                            AdSetHelper.GetPushItemAlreadyPlayTimesToday(detail), detail.mAdUnitLimit);

                }else{
                    // 发送端广告播放失败事件
                    PlatMgr.sendFirebaseLog(adName + "PlayFail", plat);
                    PlatMgr.sendFirebaseLog(adName + "PlayFail" + "_" + plat, "");
                    PlatMgr.sendFacebookLog(adName + "PlayFail", plat);
                    PlatMgr.sendLTLog(plat, item.poolType.value, item.reqPos, "0", item.appUnit);
                }
                // Banner ads stay in the ready set after playing; every other pool removes the
                // shown ad.
                if(null != detail && item.poolType != PushType.Banner){
                    getMLoader().RemoveReady(item.poolType, detail);
                }
            }

            @Override
            public void onLoadResult(boolean isLoadSuccess, BiddingItem item, int code, String msg) {
                String plat = item.plat.getName();
                AdDetail detail = PushDataManager.findAdDetail(item.poolType, plat,item.appUnit);
                if(isLoadSuccess && null != detail){
                    getMLoader().addReady(item.poolType, detail);
                    PlatMgr.sendLTLog(item.plat.getName(), item.poolType.value, 0, "loaded", item.appUnit);
                }else{
                    PlatMgr.sendLTLog(item.plat.getName(), item.poolType.value, 0, code+"_"+msg, item.appUnit);
                }
                // The loader hears about every result, success or failure, even when detail is
                // null.
                getMLoader().loadResult(isLoadSuccess, item.poolType, detail);
                // Cancels the pending 60-second timeout so it does not also report a failure and
                // start another load for this unit.
                if(null != detail && loadTimeoutTimers.containsKey(detail.mAdUnitID)){
                        Runnable timeoutTask = loadTimeoutTimers.get(detail.mAdUnitID);
                    if(timeoutTask != null){
                        notifyLog("[%s, %s, %s], 加载结果%s 取消加载超时等待", detail.mAdPlat, detail.mAdUnitType, detail.mAdUnitID, isLoadSuccess);
                        GHandler.cancel(timeoutTask);
                    }
                    loadTimeoutTimers.remove(detail.mAdUnitID);
                }
                if(getMLoader().NeedCacheNext(item.poolType)){
                    if(getMLoader().CheckCanLoadAd(item.poolType)){
                        startLoad(item.poolType, "startInit > loadCB > " + "NeedCacheNext > CheckCanLoadAd" );
                    }else {
                        notifyLog("当前没有可以加载的广告， 等1分钟之后进行重新尝试");

                        // A huaweiad result reloads at once instead of waiting 60 seconds.
                        if(item.plat.getName().equalsIgnoreCase("huaweiad")){
                            startLoad(item.poolType, "startInit > loadCB > " + "huaweiad" );
                        }else{
                            // 1分钟后重试
                            GHandler.waitForSecondMillis(() -> {
                                startLoad(item.poolType, "startInit > loadCB > " + "wait60" );
                            }, 60000);
                        }
                    }
                }else{
                    notifyLog("广告池%s, 不需要加载广告", item.poolType);
                }
            }

            @Override
            public void onStartShow(BiddingItem item) {
                String adName = __InternalHelper.getAdName(item.poolType);
                item.reqPos = __InternalHelper.getPos(item.plat.getName(), item.appUnit);
                PlatMgr.sendLTLog(item.plat.getName(), item.poolType.value, item.reqPos, adName,
                        item.appUnit);
            }

            @Override
            public void onPlayClose(BiddingItem item) {
                // Closing an OpenAD never triggers a reload.
                if(item.poolType == PushType.OpenAD){
                    return;
                }
                if(getMLoader().NeedCacheNext(item.poolType)){
                    startLoad(item.poolType,"startInit > CloseEvent " +"NeedCacheNext");
                }
            }
        };
        getMLoader().initAdUnits();

        // Starts loading for every pool type except Null.
        for (PushType type: PushType.values()) {
            if(type != PushType.Null){
                startLoad(type,"startInit");
            }
        }

    }
    public static void startLoad(PushType pushType, String trigger){
        notifyLog("["+trigger+"]开始加载广告池: " + pushType);
        // Each call stops here, reschedules itself in 60 seconds when no units are available, or
        // loads the returned units. The chain therefore keeps running until the loader reports
        // that no further caching is needed.
        if(!getMLoader().NeedCacheNext(pushType)){
            notifyLog("当前不需要再缓存广告， 本次请求终止[" + pushType + "]");
            return;
        }

        ArrayList<AdDetail> temp = getMLoader().getNextLoadItems(pushType);

        if(null == temp || temp.isEmpty()) {
            notifyLog("当前没有可以缓存的广告版位， 本次请求终止[" + pushType + "]， 等1分钟之后进行重新尝试");
            GHandler.waitForSecondMillis(()->{
                startLoad(pushType, "startLoad > wait60 > " + "no items");
            }, 60000);
            return;
        }

        // Units go to PlatMgr before each one is marked loading and given its timer.
        LoaderManager.LoadAd(pushType, temp);
        for(final AdDetail detail : temp) {
            getMLoader().AddLoading(pushType, detail);
            // On timeout the unit is reported as a failed load, its map entry is removed, and
            // startLoad runs again to try the next units.
            Runnable timeoutTask = () -> {
                notifyLog("[%s, %s, %s] 加载超时， 尝试下一家加载", detail.mAdPlat, detail.mAdUnitType, detail.mAdUnitID);
                getMLoader().loadResult(false, pushType, detail);
                loadTimeoutTimers.remove(detail.mAdUnitID);
                startLoad(pushType, "startLoad > wait60 > " + "timeout");
            };
            // 60秒加载超时 尝试继续加载其他广告
            GHandler.waitForSecondMillis(timeoutTask, 60000);
            loadTimeoutTimers.put(detail.mAdUnitID, timeoutTask);
        }
    }
    /**
     * Formats with String.format before logging; for example "%.2f" with 1.5 logs "1.50".
     */
    public static void notifyLog(String format, Object... objects){
        String content = String.format(format, objects);
        notifyLog(content);
    }
    public static void notifyLog(String content){
        LogHelper.logI(content);
    }
}
