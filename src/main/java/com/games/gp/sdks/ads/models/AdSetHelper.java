/*
 * Turns the server's ad configuration JSON into in-memory pools and stored settings, and keeps
 * per-day play counters. LoadADConfig caches a non-empty payload, or falls back to the last cached
 * one, and checks its status. ParseADConfig then stores cover params and the per-pool retry, batch
 * and cache sizes in DataHelper. It also builds AdDetail lists into PushDataManager, sorts them
 * and starts LoaderManager. Daily counters are DataHelper integers whose keys include the current
 * local date, so each day starts from zero without any reset step.
 */
package com.games.gp.sdks.ads.models;

import android.text.TextUtils;

import com.games.gp.sdks.ads.biz.PlatMgr;
import com.games.gp.sdks.ads.channel.LoaderManager;
import com.games.gp.sdks.ads.core.DataHelper;
import com.games.gp.sdks.ads.utils.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSetHelper {

    private static AdSetHelper _instance;

    public static AdSetHelper getInstance() {
        if (_instance == null) {
            _instance = new AdSetHelper();
        }
        return _instance;
    }

    private static void ParseADConfig(final JSONObject obj) {
        try {
            // Cover params and resetDelay are stored before any pool data, so they are kept even
            // when "data" is absent.
            JSONArray adCoverParams = obj.optJSONArray("coverParam");
            if (adCoverParams != null && adCoverParams.length() > 0) {
                for (int i = 0; i < adCoverParams.length(); ++i) {
                    JSONObject json = adCoverParams.getJSONObject(i);
                    AdCoverParam param = AdCoverParam.Parse(json);
                    if (param == null) continue;
                    PushDataManager.addConvertItem(param);
                }
            }

            int delay = obj.optInt("resetDelay", 5);
            DataHelper.SetInt("resetDelay", delay);


            JSONArray array = obj.optJSONArray("data");
            // With no "data" array the method returns here, so the sort and
            // LoaderManager.startInit are never reached.
            if (array == null || array.length() <= 0) return;
            for (int i = 0; i < array.length(); ++i) {

                JSONObject item = array.getJSONObject(i);

                int poolInt = item.optInt("pool_type", -1);
                PushType poolType = PushType.Parse(poolInt);
                if (poolType == PushType.Null) {
                    LogHelper.logI("广告类型下发错误[" + poolInt + "]");
                    continue;
                }

                JSONArray detailList = item.optJSONArray("ad_detail");
                if (detailList == null) {
                    LogHelper.logI("广告详情下发为空");
                    continue;
                }

                int retryTime = item.optInt("retryTimes", 3);
                // These keys use the raw pool_type integer, which equals PushType.value, so they
                // match the keys the ECPM loader reads.
                DataHelper.SetInt("retryTimes_"+ poolInt, retryTime);

                int batchSize = item.optInt("batchSize", 3);
                DataHelper.SetInt("batchSize_" + poolInt, batchSize);

                int cacheSize = item.optInt("cacheSize", 3);
                DataHelper.SetInt("readyCacheSize_" + poolInt, cacheSize);

                ArrayList<AdDetail> list = new ArrayList<>();

                String posControl = item.optString("pos_control", "");


                for (int j = 0; j < detailList.length(); ++j) {
                    String val = detailList.get(j).toString();
                    LogHelper.logI("解析: " + val);

                    if (TextUtils.isEmpty(val)) {
                        LogHelper.logI("广告详情为空: " + j);
                        continue;
                    }

                    if (!val.contains("|")) {
                        LogHelper.logI("广告详情格式不正确: " + val);
                        continue;
                    }

                    // The expected form is plat|appId|appKey|unitId|type|limit|ecpm. The -1 limit
                    // keeps trailing empty fields, so the length check counts them too.
                    String[] arr = val.split("[|]", -1);
                    if (arr.length < 7) {
                        LogHelper.logI("广告详情格式不正确: " + val + ", 分割长度小于[7]");
                        continue;
                    }

                    String plat = arr[0].trim();
                    if (TextUtils.isEmpty(plat)) {
                        LogHelper.logI("平台名称不能为空字符");
                        continue;
                    }

                    // A non-numeric type, limit or ECPM throws out to the outer catch. That
                    // abandons the rest of the configuration, including the sort and the loader
                    // start.
                    PushType unitType = PushType.Parse(Integer.parseInt(arr[4].trim()));
                    if (unitType == PushType.Null) {
                        LogHelper.logI("指定广告类型不正确： " + arr[4]);
                        continue;
                    }

                    if (!PlatMgr.hasAdType(plat, unitType.value)) {
                        LogHelper.logI("没有实现的广告： [" + plat + ", " + unitType + "]");
                        continue;
                    }

                    AdDetail detail = new AdDetail();
                    detail.mAdPlat = plat;
                    detail.mAdAppID = arr[1].trim();
                    detail.mAdAppKey = arr[2].trim();
                    detail.mAdUnitID = arr[3].trim();
                    detail.mAdUnitType = unitType;
                    // The pool comes from the enclosing entry, while the unit type above came from
                    // field 4, so the two can differ.
                    detail.mPoolType = poolType; // 从服务器下发的
                    detail.mAdUnitLimit = Integer.parseInt(arr[5].trim());
                    detail.mAdUnitECPM = Float.parseFloat(arr[6].trim());

                    // Units that are already at their daily limit when the config is parsed are
                    // left out of the pool entirely.
                    if (!AdSetHelper.isPushItemHasPlayTimeToday(detail)) {
                        LogHelper.logI(detail + "   ==>已经没有播放的次数了, 不添加到缓存池");
                        continue;
                    }

                    list.add(detail);
                }


                // 类型对应多个子广告ID的缓存
                PushDataManager.addAdPoolDatas(poolType, list, posControl);
            }



            // 给子广告排序
            PushDataManager.sort();

            // Runs only after every pool has been added and sorted, so loaders see the final
            // ordered lists.
            LoaderManager.startInit();

        } catch (Exception e) {
            e.printStackTrace();
            PlatMgr.sendLTLog("AdConfig", PushType.Null.value, 0, "e2:" + e.getMessage(), "");
        }
    }




    /**
     * Counts calls to LoadADConfig; from the fourth call on, it logs and returns without parsing.
     */
    private int mAdReloadTimes = 0;
    public void LoadADConfig(String adConfigs) {

        if(mAdReloadTimes >= 3)
        {
            LogHelper.logI("广告配置重复请求3次， 不再重复请求");
            PlatMgr.sendLTLog("AdConfig", PushType.Null.value, 0, "empty", "");
            PlatMgr.sendFirebaseLog("AdConfigFail", "");
            return;
        }

        mAdReloadTimes++;

        LogHelper.logI("开始加载广告配置");
        try {
            LogHelper.logI("从服务器获取到广告配置数据: " + adConfigs);

            // An empty argument falls back to the last cached payload. If that is also empty, the
            // JSONObject constructor throws and the catch reports it.
            if(!TextUtils.isEmpty(adConfigs))
            {
                // 做缓存
                DataHelper.SetString("ad_config_cache_pre", adConfigs);
            }
            else // 读取缓存
            {
               adConfigs = DataHelper.GetString("ad_config_cache_pre" , "");
                LogHelper.logI("缓存中读取到配置:" + adConfigs);
                if(!TextUtils.isEmpty(adConfigs))
                {
                    PlatMgr.sendFirebaseLog("AdConfigCache", "");
                }
            }

            // This event is sent before the JSON is parsed or its status is checked.
            PlatMgr.sendFirebaseLog("AdConfigSuccess", "");

            JSONObject obj = new JSONObject(adConfigs);
            int status = obj.optInt("status", 0);
            // Only status 1 is parsed. Any other value, or a missing status, leaves the existing
            // pool data untouched.
            if (status != 1) {     // 没有广告配置
                return;
            }

            ParseADConfig(obj);
        } catch (Exception e) {
            LogHelper.logI(e.getMessage());
            PlatMgr.sendFirebaseLog("AdConfigEx", "");
            PlatMgr.sendLTLog("AdConfig", PushType.Null.value, 0, "e1:" + e.getMessage(), "");
        }

    }

    private static String GetDayKey() {
        Date date = new Date();
        // Uses the local calendar date, so every key built from it changes at local midnight and
        // the previous day's counts are no longer read.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    private static String GetUniqueKey(AdDetail detail) {
        // The key combines the day, the unit type's enum name, the app id and the unit id, so the
        // same unit id under another app or type is counted separately.
        String daystr = GetDayKey() + "_pushitem_" + detail.mAdUnitType + "_" + detail.mAdAppID + "_" + detail.mAdUnitID;
        return daystr;
    }

    public static String GetUniqueKey(AdCoverParam param) {
        String daystr = GetDayKey() + "_advance_" + param.position;
        return daystr;
    }

    public static boolean isPushItemHasPlayTimeToday(AdDetail adDetail) {
        int times = GetPushItemAlreadyPlayTimesToday(adDetail);
        // Example: a limit of 5 with 4 plays today returns true; after the fifth play it returns
        // false.
        return adDetail.mAdUnitLimit > times;
    }

    public static int GetPushItemAlreadyPlayTimesToday(AdDetail detail) {
        String cacheKey = GetUniqueKey(detail);
        int times = DataHelper.GetInt(cacheKey, 0);
        return times;
    }

    public static void AddPushItemAlreadyPlayTimesToday(AdDetail detail) {
        String cacheKey = GetUniqueKey(detail);
        int times = GetPushItemAlreadyPlayTimesToday(detail);
        // Stores the incremented count under today's key; a new day starts again from 0.
        DataHelper.SetInt(cacheKey, ++times);
    }

    public static int GetAdPlayedTimesToDayAtPosition(int position) {
        String day = GetDayKey();
        // Position counters use their own "position_" key prefix, so they are separate from the
        // per-unit counters.
        String key = "position_" + position + "_" + day;
        int alreadyPlayed = DataHelper.GetInt(key, 0);
        return alreadyPlayed;
    }

    public static void AddAdPlayedTimesToDayAtPosition(int position) {
        int alreadyPlayed = GetAdPlayedTimesToDayAtPosition(position);
        String day = GetDayKey();
        String key = "position_" + position + "_" + day;
        DataHelper.SetInt(key, ++alreadyPlayed);
    }
}
