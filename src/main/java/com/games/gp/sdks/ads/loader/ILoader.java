/*
 * Holds the per-pool state that ad loaders share, all keyed by PushType: configured units, ready
 * units sorted by eCPM, units now loading and units that failed recently. Subclasses supply the
 * pool policy through the abstract methods. They move units through AddLoading, then loadResult,
 * then addReady on success. Failures are tracked twice: by time per AdDetail and by count per
 * plat_unitID string. ResetFailStatus clears both once a pool has been idle long enough.
 */
package com.games.gp.sdks.ads.loader;

import com.games.gp.sdks.ads.channel.LoaderManager;
import com.games.gp.sdks.ads.core.DataHelper;
import com.games.gp.sdks.ads.models.AdDetail;
import com.games.gp.sdks.ads.models.AdSetHelper;
import com.games.gp.sdks.ads.models.PushDataManager;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.utils.GHandler;
import com.games.gp.sdks.ads.utils.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public abstract class ILoader {
    public abstract boolean NeedCacheNext(PushType type);
    public abstract AdDetail getNextReadyAd(PushType type);
    public abstract ArrayList<AdDetail> getNextLoadItems(PushType type);
    public abstract void printStatus(PushType type);

    public abstract boolean CheckCanLoadAd(PushType type);
    // 按广告池类型存储广告单位
    public HashMap<PushType, ArrayList<AdDetail>> _items = new HashMap<>();
    // 可播放广告池
    public HashMap<PushType, ArrayList<AdDetail>> Readys = new HashMap<>();
    // 最近未成功池
    public HashMap<PushType, ArrayList<AdDetail>> Fails = new HashMap<>();
    // 最近加载中池
    public HashMap<PushType, ArrayList<AdDetail>> Loadings = new HashMap<>();
    // 加载失败时间记录
    private HashMap<AdDetail, Long> failTimeMap = new HashMap<>();
    // 加载失败次数记录
    private HashMap<String, Integer> LoadFailTimesMap = new HashMap<>();

    // 返回初始配置中所有的广告单位
    public final HashMap<PushType, ArrayList<AdDetail>> initAdUnits(){
        // 广告单位为空， 拉取广告单位
        if(_items == null || _items.isEmpty()){
            // Copied from PushDataManager only while empty. Later calls return the same map, so
            // changes made by callers persist.
            _items = PushDataManager.copyAds();
        }
        return _items;
    }

    public final void addReady(PushType type, AdDetail item){
        // Skipped when AdSetHelper reports no play time left today for the unit.
        if(!AdSetHelper.isPushItemHasPlayTimeToday(item)){
            return;
        }
        ArrayList<AdDetail> lst = null;
        if(Readys.containsKey(type)){
            lst = Readys.get(type);
        }else{
            lst = new ArrayList<AdDetail>();
            Readys.put(type, lst);
        }
        // Unlike AddLoading, there is no duplicate check here, so the same unit can appear twice.
        lst.add(item);
        LogHelper.logI(hashCode() + " || addReady: " + type + ", " + item.ToString() + ", " + lst.size() + ", " + Readys.size());
        // Keeps the list in descending eCPM order so index 0 is the best unit. The sort is stable,
        // so equal eCPMs keep insertion order. Example: [3.0, 1.0] plus 2.0 becomes [3.0, 2.0,
        // 1.0].
        Collections.sort(lst, (a1, a2) -> {
            if (a1.mAdUnitECPM > a2.mAdUnitECPM)
                return -1;
            if (a1.mAdUnitECPM < a2.mAdUnitECPM)
                return 1;
            return 0;
        });
    }

    /**
     * Returns true only when the pool still has ready units after the removal. An unknown pool
     * also gives false.
     */
    public final boolean RemoveReady(PushType pt, AdDetail detail){
        if(!Readys.containsKey(pt)){
            return false;
        }
        ArrayList<AdDetail> lst = Readys.get(pt);
        lst.remove(detail);
        return !lst.isEmpty();
    }

    public final boolean isInReadyList(PushType pt, AdDetail detail){
        if(!Readys.containsKey(pt)){
            return false;
        }
        ArrayList<AdDetail> lst = Readys.get(pt);
        return lst.contains(detail);
    }

    public final ArrayList<AdDetail> getReadys(PushType pt){
        if(!Readys.containsKey(pt)){
            return null;
        }
        // Returns the live list, so a caller's changes alter the pool. Returns null when the pool
        // was never filled.
        return Readys.get(pt);
    }

    public final boolean isInFailList(PushType pt, AdDetail detail){
        if(!Fails.containsKey(pt)){
            return false;
        }
        ArrayList<AdDetail> lst = Fails.get(pt);
        return lst.contains(detail);
    }

    public final boolean isInLoadings(PushType pt, AdDetail detail){
        if(!Loadings.containsKey(pt)){
            return false;
        }
        ArrayList<AdDetail> lst = Loadings.get(pt);
        return lst.contains(detail);
    }

    public final void AddLoading(PushType pt, AdDetail detail){
        if(!Loadings.containsKey(pt)){
            Loadings.put(pt, new ArrayList<>());
        }
        ArrayList<AdDetail> lst = Loadings.get(pt);
        if(lst.contains(detail)){
            return;
        }
        lst.add(detail);
    }

    /**
     * Called when a load finishes. The unit always leaves Loadings and loses its fail time first.
     * Success clears its fail count and removes it from Fails. Failure adds one to the count,
     * stamps a new fail time, adds the unit to Fails and schedules its removal from Fails after 30
     * seconds. The count and the new fail time stay until a later success or ResetFailStatus.
     */
    public final void loadResult(boolean success, PushType pt, AdDetail detail){
        if(detail == null){
            return;
        }
        failTimeMap.remove(detail);
        if(Loadings.containsKey(pt)){
            Loadings.get(pt).remove(detail);
        }
        ArrayList<AdDetail> lst = null;
        if(Fails.containsKey(pt)){
            lst = Fails.get(pt);
        }else{
            lst = new ArrayList<>();
            Fails.put(pt, lst);
        }
        // Units in different pools but with the same platform and unit ID share one failure count.
        String unique = detail.mAdPlat + "_" + detail.mAdUnitID;
        if(success){
            LoadFailTimesMap.remove(unique);
            LoaderManager.notifyLog("%s, 加载成功[%s, %s]， 清除失败次数", unique, pt, detail.mAdUnitType);
            lst.remove(detail);
        }else{
            int times = 0;
            // Example: the first failure stores 1 and the second stores 2.
            times = LoadFailTimesMap.containsKey(unique) ? LoadFailTimesMap.get(unique) : times;
            LoadFailTimesMap.put(unique, ++times);
            LoaderManager.notifyLog("%s, 加载失败[%s, %s]， 当前失败次数为: %d}", unique, pt,detail.mAdUnitType, times);
            failTimeMap.put(detail, System.currentTimeMillis());
            lst.add(detail);
            ArrayList<AdDetail> fails = lst;
            GHandler.waitForSecondMillis(new Runnable() {
                @Override
                public void run() {
                    if (fails.contains(detail)) {
                        LoaderManager.notifyLog("[%s, %s]失败30s, 被移除失败列表", detail.mAdUnitType, detail.mAdUnitID);
                        fails.remove(detail);
                    }
                }
            }, 30 * 1000);
        }
    }

    public final void resetLoadFilTimes(PushType pt){
        LoaderManager.notifyLog("%s 广告控制被重置", pt);
        ArrayList<AdDetail> lst = null;
        if(_items.containsKey(pt)){
            lst = _items.get(pt);
        }
        if(lst != null && !lst.isEmpty()){
            for(AdDetail detail : lst){
                DataHelper.remove(detail.mAdPlat + "_" + detail.mAdUnitID);
            }
        }
    }

    public final boolean checkLoadTimeBetweenLimit(AdDetail detail){
        long lastTime = getLastLoadFailTime(detail);
        // With no recorded failure, lastTime is -1 and the result is false.
        return System.currentTimeMillis() - lastTime < 30 * 1000;
    }

    public final long getLastLoadFailTime(AdDetail detail){
        if(failTimeMap.containsKey(detail)){
            return failTimeMap.get(detail);
        }
        // -1 means no failure is recorded for the unit.
        return -1;
    }

    public final int getLoadFailTimes(AdDetail detail){
        String unique = detail.mAdPlat + "_" + detail.mAdUnitID;
        if(!LoadFailTimesMap.containsKey(unique)){
            return 0;
        }
        return LoadFailTimesMap.get(unique);
    }

    /**
     * Frees failed units whose pool has no ready and no loading units and whose fail time is old
     * enough. It clears their fail time, fail count and Fails entry so they can be loaded again.
     */
    public final void ResetFailStatus(){
        // 获取重置时间
        int delay = GetResetDelay();
        // A resetDelay of zero or less turns the reset off.
        if(delay <= 0){
            return;
        }
        Iterator<AdDetail> it = failTimeMap.keySet().iterator();
        // Matches are collected first and removed after the loop, because removing from
        // failTimeMap while iterating its keySet would throw ConcurrentModificationException.
        ArrayList<AdDetail> removeItems = new ArrayList<>();
        while(it.hasNext()){
            AdDetail d = it.next();
            long time = getLastLoadFailTime(d);

            long offset_second = (System.currentTimeMillis() - time) / 1000;

            boolean hasReady = false;
            boolean isLoading = false;

            // Ready and loading state is judged for the unit's whole pool, not for the unit
            // itself.
            if(Readys.containsKey(d.mPoolType) && !Readys.get(d.mPoolType).isEmpty()){
                hasReady = true;
            }
            if(Loadings.containsKey(d.mPoolType) && !Loadings.get(d.mPoolType).isEmpty()){
                isLoading = true;
            }

            // Example with the default delay of 5: the elapsed seconds must reach 300.
            if(!hasReady && !isLoading && offset_second >= delay * 60){
                removeItems.add(d);
            }
        }

        for(AdDetail removeItem : removeItems){

            failTimeMap.remove(removeItem);
            String unique = removeItem.mAdPlat + "_" + removeItem.mAdUnitID;
            LoadFailTimesMap.remove(unique);
            ArrayList<AdDetail> lst = null;
            if (Fails.containsKey(removeItem.mPoolType)) {
                lst = Fails.get(removeItem.mPoolType);
            }
            if(lst != null){
                lst.remove(removeItem);
            }
            LogHelper.logI("可重新加载: " + unique);
        }
    }

    public final int GetResetDelay(){
        return DataHelper.GetInt("resetDelay", 5);
    }
}
