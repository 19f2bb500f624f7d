/*
 * Static store of the parsed ad configuration: unit lists per pool, a position-control string per
 * pool, and cover params per position. AdSetHelper fills it and sorts it once, and loaders get
 * their own copies of the lists through copyAds. checkCanPlayToday combines the position caps with
 * the per-unit daily limits. Nothing here clears the maps, so a reparse replaces only the pools it
 * mentions.
 */
package com.games.gp.sdks.ads.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PushDataManager {

    private static HashMap<Integer, AdCoverParam> mConvertParams;   // 广告拦截工具
    private static HashMap<PushType, ArrayList<AdDetail>> mAdMap;  // 广告类型（对应多个子广告id）
    private static HashMap<PushType, String> mPosControl;  // 广告类型对应的位置控制


    static {
        mConvertParams = new HashMap<>();
        mAdMap = new HashMap<>();
        mPosControl = new HashMap<>();
    }


    // 按ECPM从高到低排序
    public static void sort() {
        for (PushType poolType : mAdMap.keySet()) {
            ArrayList<AdDetail> items = mAdMap.get(poolType);
            // Sorts by ECPM from high to low. Collections.sort is stable, so units with equal ECPM
            // keep their configured order.
            Collections.sort(items, (adDetail, t1) -> {
                if (adDetail.mAdUnitECPM > t1.mAdUnitECPM) {
                    return -1;
                } else if (adDetail.mAdUnitECPM < t1.mAdUnitECPM) {
                    return 1;
                } else {
                    return 0;
                }
            });

            StringBuilder sb = new StringBuilder();
            sb.append("广告池[" + poolType + "]的排序为： \r\n");
            for (AdDetail item : items) {
                sb.append("\t" + item.toString() + "\r\n");
            }
        }


    }

    // 查找广告详情
    public static AdDetail findAdDetail(PushType poolType, String plat, String id)
    {
       if(!mAdMap.containsKey(poolType))
       {
           return  null;
       }

       ArrayList<AdDetail> array = mAdMap.get(poolType);
       for(AdDetail adDetail: array)
       {
           // Matches on platform and unit id together, and returns the first match in sorted
           // order.
           if(plat.equals(adDetail.mAdPlat) && id.equals(adDetail.mAdUnitID))
           {
               return adDetail;
           }
       }
       return null;
    }

    // 查找广告详情的下标
    public static int findAdDetailIndex(PushType poolType, AdDetail detail)
    {
        if(!mAdMap.containsKey(poolType))
        {
            return  -1;
        }
        ArrayList<AdDetail> array = mAdMap.get(poolType);
        // AdDetail does not override equals, so this finds the exact same object, not an
        // equal-looking copy; it returns -1 when the object is absent.
        return array.indexOf(detail);
    }


    // 查找指定位置广告拦截参数
    public static AdCoverParam findConvertParam(int position) {
        if (!mConvertParams.containsKey(position)) {
            return null;
        }
        return mConvertParams.get(position);
    }

    public static boolean HasData() {
        return !mAdMap.isEmpty();
    }

    // 添加一个广告位
    public static void addAdPoolDatas(PushType poolType, ArrayList<AdDetail> items, String poscontrol) {
        if (mAdMap.containsKey(poolType)) {
            mAdMap.put(poolType, items); // 可能存在同一个类型id多次下发
        } else {
            mAdMap.put(poolType, items);
        }

        mPosControl.put(poolType, poscontrol);
    }

    // 添加一个广告拦截参数
    public static void addConvertItem(AdCoverParam param) {
        if (param == null) return;
        // A later param with the same position replaces the earlier one.
        mConvertParams.put(param.position, param);
    }

    public static boolean checkCanPlayToday(int position, PushType poolType) {
        if (!mAdMap.containsKey(poolType)) {
            return false;
        }
        ArrayList<AdDetail> adDetails = mAdMap.get(poolType);
        if (adDetails == null || adDetails.isEmpty()) {
            return false;
        }

        // Only the AD pool applies the per-position daily cap, and a position with no cover param
        // is blocked outright. Example: a limit of 3 with 3 plays today returns false.
        if (poolType == PushType.AD) {  // 广告，我们需要限制了
            AdCoverParam advanceParam = PushDataManager.findConvertParam(position);
            if (advanceParam == null) {
                return false;
            }
            int alreadyPlayed = AdSetHelper.GetAdPlayedTimesToDayAtPosition(position);
            if (alreadyPlayed >= advanceParam.maxPlayTimeOneDay) {
                return false;
            }
        }


        // 剩余的所有子广告都播放过，才不能播放
        for (AdDetail item : adDetails) {
            if (AdSetHelper.isPushItemHasPlayTimeToday(item)) {
                return true;
            }
        }
        return false;
    }

    public static String getPosStr(PushType poolType)
    {
        if(!mPosControl.containsKey(poolType))
        {
            return   "";
        }
        return mPosControl.get(poolType);
    }


    /*
     * 因为缓存时，需要去掉加载失败等数据，这里会一个缓存池的数据进行修改
     * 那么这里缓存池就需要拷贝对象
     * */
    public static HashMap<PushType, ArrayList<AdDetail>> copyAds() {
        // Each pool gets a new list holding the same AdDetail objects. Removing entries from the
        // copy leaves mAdMap intact, but changes to an AdDetail's fields show up in both.
        HashMap<PushType, ArrayList<AdDetail>> ads = new HashMap<>();

        for (PushType poolType : PushDataManager.mAdMap.keySet()) {
            ads.put(poolType, new ArrayList<AdDetail>());

            ArrayList<AdDetail> items = PushDataManager.mAdMap.get(poolType);
            ads.get(poolType).addAll(items);
        }

        return ads;
    }


}
