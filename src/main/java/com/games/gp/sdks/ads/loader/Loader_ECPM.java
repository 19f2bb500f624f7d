/*
 * Decides, for each ad pool, which configured ad units to request next and whether the pool needs
 * more cached ads. It works over per-pool lists inherited from ILoader: configured items, ready
 * units and loading units. A unit can be requested only if it still has plays left today (banners
 * are exempt), is not failed, loading or ready, and has failed fewer times than the pool's retry
 * limit. NeedCacheNext says whether to load at all, getNextLoadItems picks a batch in list order,
 * and getNextReadyAd hands out the head of the ready list. The limits are DataHelper integers that
 * AdSetHelper writes when it parses the config.
 */
package com.games.gp.sdks.ads.loader;

import com.games.gp.sdks.ads.channel.LoaderManager;
import com.games.gp.sdks.ads.core.DataHelper;
import com.games.gp.sdks.ads.models.AdDetail;
import com.games.gp.sdks.ads.models.AdSetHelper;
import com.games.gp.sdks.ads.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;

public class Loader_ECPM extends ILoader {

    private HashMap<PushType, Integer> loadIndexMap;

    public Loader_ECPM() {
        loadIndexMap = new HashMap<>();
    }

    /**
     * Banners skip the daily play-limit check, while every other pool drops units whose daily
     * count has reached mAdUnitLimit. The checks run one after another, and the first one that
     * hits returns false.
     */
    private boolean checkCanLoad(PushType poolType, AdDetail adDetail) {
        if (poolType != PushType.Banner) {
            if (!AdSetHelper.isPushItemHasPlayTimeToday(adDetail)) {
                return false;
            }
        }

        if (isInFailList(poolType, adDetail)) {
            return false;
        }

        if (isInLoadings(poolType, adDetail)) {
            return false;
        }

        if (isInReadyList(poolType, adDetail)) {
            return false;
        }


        return checkIsFailTimeLimit(poolType, adDetail);
    }

    private boolean checkIsFailTimeLimit(PushType poolType, AdDetail adDetail)
    {
        // The key suffix is the pool's numeric value, which matches the "retryTimes_" key written
        // during config parsing. The value is 3 when the config never set it.
        int retryTimes = DataHelper.GetInt("retryTimes_" + poolType.value, 3);
        if (adDetail.mAdPlat.equals("huaweiad")) {
            retryTimes = 2; // 华为平台失败2次后不再加载
        }
        // A unit stays loadable while its failure count is below the limit. With the default of 3,
        // counts 0, 1 and 2 pass and the third failure blocks it; a "huaweiad" unit is blocked
        // after its second failure.
        return getLoadFailTimes(adDetail) < retryTimes;
    }



    // 当前广告池缓存量，批量请求量
    private int getBatchSize(PushType poolType)
    {
       // Sets the most units one getNextLoadItems call returns; the default is 3.
       return DataHelper.GetInt("batchSize_"+ poolType.value, 3);
    }

    private int getReadyCacheSize(PushType poolType)
    {
        // Sets the target number of ready plus loading units for pools other than Banner and
        // OpenAD; the default is 3.
        return DataHelper.GetInt("readyCacheSize_"+ poolType.value, 3);
    }



    // 广告池是否存在可以加载的广告
    @Override
    public boolean CheckCanLoadAd(PushType poolType) {
        ArrayList<AdDetail> list = null;
        if (_items.containsKey(poolType)) {
            list = _items.get(poolType);
        }
        if (list == null || list.isEmpty()) {
            return false;
        }

        // The loop stops at the first loadable unit, so this list only ever holds zero or one
        // entries and acts as a found flag.
        ArrayList<AdDetail> temps = new ArrayList<>();
        for(int i = 0; i < list.size(); ++i)
        {
            AdDetail adDetail = list.get(i);
            if(checkCanLoad(poolType, adDetail))
            {
                temps.add(adDetail);
                break;
            }
        }



        return !temps.isEmpty();
    }

    @Override
    public boolean NeedCacheNext(PushType poolType) {

        ArrayList<AdDetail> list = null;
        if (_items.containsKey(poolType)) {
            list = _items.get(poolType);
        }
        if (list == null || list.isEmpty()) {
            return false;
        }
        ArrayList<AdDetail> readyList = null;
        if(Readys.containsKey(poolType))
        {
            readyList = Readys.get(poolType);
        }

        ArrayList<AdDetail> loadingList = null;
        if(Loadings.containsKey(poolType))
        {
            loadingList = Loadings.get(poolType);
        }

        // Both ready and in-flight units are counted, so a pool is not topped up again while
        // earlier requests are still pending.
        int totalNum =  (readyList == null ? 0:readyList.size()) + (loadingList == null ? 0:loadingList.size());
        if(poolType == PushType.Banner)
        {
            if(totalNum == 0)
            {
                return true;    // banner 没有缓存时才加载
            }
        }
        else if(poolType == PushType.OpenAD)
        {
            if(totalNum == 0) // 开屏广告最多一个
            {
                return true;
            }
        }
        else // 非banner && 非开屏条件
        {
            // Example: with a cache size of 3, one ready and one loading gives 2, so another load
            // is wanted. Two ready and one loading gives 3, and loading stops.
            if(totalNum < getReadyCacheSize(poolType) )
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public  ArrayList<AdDetail> getNextLoadItems(PushType poolType)
    {
        ArrayList<AdDetail> list = null;
        if (_items.containsKey(poolType)) {
            list = _items.get(poolType);
        }
        // This returns null when the pool has no configuration, but an empty list when units are
        // configured and none qualify, so callers must handle both cases.
        if (list == null || list.isEmpty()) {
            return null;
        }

        ArrayList<AdDetail> temps = new ArrayList<>();
        for(int i = 0; i < list.size(); ++i)
        {
            AdDetail adDetail = list.get(i);
            if(checkCanLoad(poolType, adDetail))
            {
                temps.add(adDetail);

                // Example: with a batch size of 3 and a cache size of 1, the loop stops after 2
                // picks because 2 exceeds 1. With a batch size of 2 and a cache size of 3, it
                // stops at 2. Units are taken in list order, so earlier entries win.
                if(temps.size() >= getBatchSize(poolType) || temps.size() > getReadyCacheSize(poolType)) // 达到批量请求量或超过缓存池数量时停止
                {
                   break;
                }
            }
        }

        if(temps.isEmpty())
        {
            LoaderManager.notifyLog(poolType + " 广告池暂时没有可以缓存的广告");
        }
        else {
            LoaderManager.notifyLog(poolType + " 存在可请求广告 " + temps.get(0).mAdUnitID);
        }
        return temps;
    }



    @Override
    public AdDetail getNextReadyAd(PushType poolType)
    {
        ArrayList<AdDetail> list = null;
        if(Readys.containsKey(poolType))
        {
            list = Readys.get(poolType);
        }
        if(list==null || list.isEmpty())
        {
            return null;
        }

        // Returns the first ready unit without removing it; taking it off the ready list is left
        // to the caller.
        return list.get(0);
    }

    @Override
    public void printStatus(PushType poolType)
    {
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog(">>>>>>>>>> 广告池 %s 的当前状态开始 <<<<<<<<<<", poolType);
        ArrayList<AdDetail> list = null;
        if (_items.containsKey(poolType)) {
            list = _items.get(poolType);
        }
        if (list == null || list.isEmpty()) {
            LoaderManager.notifyLog("广告池 %s没有广告配置数据", poolType);
            return;
        }
        ArrayList<AdDetail> listReady = null;
        if(Readys.containsKey(poolType))
        {
            listReady = Readys.get(poolType);
        }

        if(listReady == null)
        {
            listReady = new ArrayList<>();
        }

        // Each configured unit is logged once: as ready, as loading, or otherwise with its failure
        // count and whether it is in the fail list.
        for(AdDetail adDetail : list)
        {
            if(isInReadyList(poolType, adDetail))
            {
               LoaderManager.notifyLog("[%s, %s, %.2f] 缓存成功", adDetail.mAdPlat, adDetail.mAdUnitID, adDetail.mAdUnitECPM);
               continue;
            }

            if(isInLoadings(poolType, adDetail))
            {
                LoaderManager.notifyLog("[%s, %s, %.2f] 缓存中", adDetail.mAdPlat, adDetail.mAdUnitID, adDetail.mAdUnitECPM);
                continue;
            }

            int failTimes = getLoadFailTimes(adDetail);
            getLastLoadFailTime(adDetail);
            LoaderManager.notifyLog("[%s, %s, %.2f] 失败: %d, 失败列表? %s",  adDetail.mAdPlat, adDetail.mAdUnitID, adDetail.mAdUnitECPM, failTimes, isInFailList(poolType, adDetail));
        }

        if(listReady.isEmpty())
        {
            LoaderManager.notifyLog("广告池%s没有加载好的广告位", poolType);
        }
        LoaderManager.notifyLog(">>>>>>>>>> 广告池 %s 的当前状态结束 <<<<<<<<<<", poolType);
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog("");
        LoaderManager.notifyLog("");
    }

}
