/*
 * Decides whether an ad of a given PushType may be shown at a numeric game position. If it may, it
 * takes a ready ad from LoaderManager and hands it to PlatMgr.ShowAd. Both showAd overloads run
 * the same gates in order: config present, a per-type 3-second replay lock, the daily cap per
 * position, and then, for PushType.AD only, the VIP flag, advanced options and a random push rate.
 * Every outcome, early returns included, is reported from a finally block as a result code to the
 * Facebook, Firebase and LT logs. Static maps, shared by both overloads, hold the lock per type,
 * the last request time per type, and the position each platform/unit last played at, which getPos
 * reads back.
 */
package com.games.gp.sdks.ads.core;

import android.text.TextUtils;

import com.games.gp.sdks.ads.biz.PlatMgr;
import com.games.gp.sdks.ads.channel.LoaderManager;
import com.games.gp.sdks.ads.inf.AdPlayCallback;
import com.games.gp.sdks.ads.models.AdCoverParam;
import com.games.gp.sdks.ads.models.AdDetail;
import com.games.gp.sdks.ads.models.AdSetHelper;
import com.games.gp.sdks.ads.models.AdStatus;
import com.games.gp.sdks.ads.models.PushDataManager;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.utils.GHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class __InternalHelper {
    /**
     * True while a show of that type is inside its 3-second lock; a missing key counts as false.
     */
    private static HashMap<PushType, Boolean> playStatusMap = new HashMap<>();
    /**
     * Time in milliseconds of the last request per type, written on every call of the first
     * overload and read by its LT log de-duplication.
     */
    private static HashMap<PushType, Long> playResultLogMap = new HashMap<>();
    /**
     * Maps "plat_unitID" to the position that ad was last shown at; each successful show
     * overwrites the entry.
     */
    private static HashMap<String, Integer> PosMap = new HashMap<>();

    /**
     * Result code of the last LT log the first overload actually sent; it starts empty, so the
     * first call never matches "playing" or "no_ready".
     */
    private static String lastSendAction = "";
    public static void init(){
    }

    /**
     * Always false, and setVIP ignores its argument, so the VIP gate in showAd does not return VIP
     * with this code.
     */
    public  static  boolean getVIP(){
        return false;
    }

    public static void setVIP(boolean isVIP){

    }

    /**
     * Checks the configured position string for the type: null or empty allows every position,
     * "all" allows, "none" denies, and anything else is read as a comma list of allowed integers.
     */
    public static boolean checkCanShowAdEnter(PushType type, int pos){
        boolean need = true;
        String posStr = PushDataManager.getPosStr(type);
        if (TextUtils.isEmpty(posStr)){
            need = true;
        }else {
            if (posStr.equals("all")){
                need = true;
            }else if (posStr.equals("none")){
                need = false;
            }else {
                try {
                    // The -1 limit keeps trailing empty entries. With "1,3," position 1 matches
                    // before the empty entry is reached and is allowed, but position 5 hits the
                    // empty entry, fails to parse and is denied.
                    String[] posArr = posStr.split("[,]", -1);
                    // For a list only an exact match allows, so the default flips to deny before
                    // the scan.
                    need = false;
                    for (int i = 0; i < posArr.length; i++){
                        String tempStr = posArr[i];
                        int tempPos = Integer.parseInt(tempStr);
                        if (tempPos == pos){
                            need = true;
                            break;
                        }
                    }
                }catch (RuntimeException e){
                    // Any unparsable entry denies the position outright; "1, 3" fails on " 3"
                    // because parseInt does not trim.
                    need = false;
                }
            }
        }

        return need;
    }

    private static String  getAdDetailKey(AdDetail detail){
        return detail.mAdPlat + "_" + detail.mAdUnitType + "_" + detail.mAdUnitID;
    }

    /**
     * The name becomes the log event prefix, for example "VideoRequest"; types not listed fall
     * back to "unkown".
     */
    public static String getAdName(PushType type){
        String adName = "unkown";

        if (type == PushType.AD){
            adName = "ScreenAd";
        }else if (type == PushType.Video){
            adName = "Video";
        }else if (type == PushType.Banner){
            adName = "Banner";
        }else if (type == PushType.OpenAD){
            adName = "OpenAd";
        }

        return adName;
    }


    /**
     * Turns the position list into a display string of negated numbers, for example "1,3" gives
     * "[-1, -3]". A string that does not parse, such as "all", is returned as it stands, and a
     * null string gives null through the caught exception.
     */
    public static String getDisplayPosInfo(PushType pushType){
        String retStr;
        String posStr = PushDataManager.getPosStr(pushType);
        ArrayList<Integer> listArray = new ArrayList<>();
        try {
            String[] posArr = posStr.split("[,]", -1);
            for (int i = 0; i < posArr.length; i++){
                String tempStr = posArr[i];
                int tempPos = Integer.parseInt(tempStr);
                if (tempPos > 0) {
                    tempPos *= -1;
                }
                listArray.add(tempPos);
            }
            retStr = listArray.toString();
        }catch (RuntimeException e){
            retStr = posStr;
        }

        return retStr;
    }

    /**
     * Only interstitials are gated here, by advanced options and the daily cap. Unlike showAd,
     * there is no push-rate roll, no VIP check and no replay lock.
     */
    public static AdDetail getNextPlayAd(int pos, PushType pushType){
        if (pushType == PushType.AD){
            AdCoverParam param = PushDataManager.findConvertParam(pos);
            if (param == null){
                LoaderManager.notifyLog("位置%d 没有配置高级选项， 不播放插屏", pos);
                return null;
            }else {
                int playTimesOfDaily = AdSetHelper.GetAdPlayedTimesToDayAtPosition(pos);
                // With a cap of 5 an ad is returned for up to 5 plays today and refused from then on.
                if (playTimesOfDaily >= param.maxPlayTimeOneDay){
                    LoaderManager.notifyLog("位置%d 今日播放次数已超过上限%d / %d， 不播放插屏",
                            pos, playTimesOfDaily, param.maxPlayTimeOneDay);
                    return null;
                }
            }
        }

        return  LoaderManager.getReadyAd(pushType);
    }

    /**
     * Reads back the position showAd stored for this platform and unit ID; an ad never shown
     * through showAd gives 0.
     */
    public static int getPos(String adPlat, String adUnit) {
        String key = adPlat + "_" + adUnit;
        if (!PosMap.containsKey(key))
            return 0;
        else
            return PosMap.get(key);
    }

    /**
     * Returns READY once the ad has been handed to PlatMgr, otherwise the status of the first gate
     * that refused. Failures also reach the callback from the finally block.
     */
    public static AdStatus showAd(final int pos, final PushType pushType,
                                  boolean bottom, String bgColor, AdPlayCallback callback) {
        String resultForLog = "";
        String adLog = "";
        AdStatus finalAdStatus = null;
        try {
            // Missing config is checked before everything else, so it is reported even while a
            // show is locked.
            if (!PushDataManager.HasData()) {
                finalAdStatus = AdStatus.NO_CONFIG;
                resultForLog = "no_data";
                return  finalAdStatus;
            }

            // A second request of the same type within 3 seconds of a successful show is refused
            // without touching the loaders.
            boolean isPlaying = playStatusMap.containsKey(pushType) ? playStatusMap.get(pushType) : false;
            if (isPlaying){
                finalAdStatus = AdStatus.PLAYING;
                resultForLog = "playing";
                return  finalAdStatus;
            }


            AdCoverParam param = PushDataManager.findConvertParam(pos);
            int playTimesOfDaily = AdSetHelper.GetAdPlayedTimesToDayAtPosition(pos);
            // The cap applies to every type, but only when the position has advanced options;
            // without them any number of plays passes here.
            if (param != null && playTimesOfDaily >= param.maxPlayTimeOneDay){
                LoaderManager.notifyLog("位置%d 今日播放次数已超过上限%d / %d， 不播放广告",
                        pos, playTimesOfDaily, param.maxPlayTimeOneDay);
                finalAdStatus = AdStatus.PALY_TIMES_LIMIT;
                resultForLog = "limit";
                return  finalAdStatus;
            }

            if (pushType == PushType.AD){

                if (getVIP()){
                    finalAdStatus = AdStatus.VIP;
                    resultForLog = "vip";
                    return  finalAdStatus;
                }

                // Interstitials need advanced options at the position; other types continue
                // without them.
                if (param == null){
                    LoaderManager.notifyLog("位置%d 没有配置高级选项， 不播放插屏", pos);
                    finalAdStatus = AdStatus.NO_ADVANCE;
                    resultForLog = "no_advance";
                    return  finalAdStatus;
                }else {
                    Random rand = new Random();
                    // rateTag is uniform in 1..100, so mPushRate 30 passes on 1..30, about 30% of
                    // requests. A rate of 0 never passes and 100 always does.
                    int rateTag = rand.nextInt(100) + 1;
                    if (rateTag > param.mPushRate){
                        LoaderManager.notifyLog("位置%d 今日已播放%d / %d次， 概率控制不播放插屏%d -> %d",
                                pos, playTimesOfDaily, param.maxPlayTimeOneDay, rateTag, param.mPushRate);
                        finalAdStatus = AdStatus.RATE_SKIP;
                        resultForLog = "no_rate";
                        return  finalAdStatus;
                    }else {
                        LoaderManager.notifyLog("位置%d 今日已播放%d / %d次， 概率通过%d -> %d, 播放插屏",
                                pos, playTimesOfDaily, param.maxPlayTimeOneDay, rateTag, param.mPushRate);
                    }
                }
            }


            AdDetail detail = LoaderManager.getReadyAd(pushType);

            if (detail == null) {
                LoaderManager.notifyLog("no ready");
                finalAdStatus = AdStatus.NO_READY;
                resultForLog = "no_ready";
                return  finalAdStatus;
            } else {
                // Records the position so later callbacks can look it up through getPos with the
                // same platform and unit ID.
                PosMap.put(detail.mAdPlat + "_" + detail.mAdUnitID, pos);
                detail.bottom = bottom;
                detail.bgColor = bgColor;

                // adLog carries the platform name into the LT log; it stays empty on every failure
                // path.
                PlatMgr.ShowAd(pos, detail, callback);
                adLog = detail.mAdPlat;
                resultForLog = "play";

                // block repeated requests for this ad type for 3 seconds
                playStatusMap.put(pushType, true);
                GHandler.waitForSecondMillis(new Runnable() {
                    @Override
                    public void run() {
                        playStatusMap.put(pushType, false);
                    }
                }, 3000);
                finalAdStatus = AdStatus.READY;
            }
        } catch (RuntimeException e) {
            finalAdStatus = AdStatus.ERROR;
            resultForLog = "error";
            e.printStackTrace();
        } finally {

            // A finally block runs for every return above, so each request is logged exactly once
            // whatever its outcome.
            String adNameForLog = getAdName(pushType);

            PlatMgr.sendFacebookLog( adNameForLog + "Request", resultForLog);
            PlatMgr.sendFirebaseLog( adNameForLog + "Request", resultForLog);

            // skip the LT log when the previous one was "playing" or "no_ready" and came just before
            boolean isNeedSend = true;
            // The gap is measured in milliseconds against 2 seconds. With no earlier entry for the
            // type, the subtraction from 0 is huge, so the log is sent.
            if ((lastSendAction.equals("playing") || lastSendAction.equals("no_ready"))
                    && (System.currentTimeMillis() -
                    (playResultLogMap.containsKey(pushType) ? playResultLogMap.get(pushType) : 0)) < 2 * 1000){
                isNeedSend = false;
            }

            // The time is refreshed even when the LT log is skipped, so repeated rejections keep
            // measuring from the latest one.
            playResultLogMap.put(pushType, System.currentTimeMillis());

            // missing config and missing advanced options are never sent to the LT log
            if (resultForLog.equals("no_data") || resultForLog.equals("no_advance")){
                isNeedSend = false;
            }

            // lastSendAction changes only when a log is actually sent.
            if (isNeedSend){
                lastSendAction = resultForLog;
                PlatMgr.sendLTLog(adLog, pushType.value, pos, adNameForLog + "Request", resultForLog);
            }

            // Any code other than "play" is reported through onFaild with "0" and the code, for
            // example "limit" or "no_rate". A null callback is skipped.
            if (!"play".equalsIgnoreCase(resultForLog)){
                if (callback != null){
                    callback.onFaild("0", resultForLog);
                }
            }
        }

        return  finalAdStatus;
    }

    /**
     * Same gates as the other overload, but it stores a position offset instead of bottom and
     * background color.
     */
    public static AdStatus showAd(final int pos, final PushType pushType,
                                  String offsetX, String offsetY, AdPlayCallback callback) {
        String resultForLog = "";
        String adLog = "";
        AdStatus finalAdStatus = null;
        try {
            if (!PushDataManager.HasData()) {
                finalAdStatus = AdStatus.NO_CONFIG;
                resultForLog = "no_data";
                return  finalAdStatus;
            }

            boolean isPlaying = playStatusMap.containsKey(pushType) ? playStatusMap.get(pushType) : false;
            if (isPlaying){
                finalAdStatus = AdStatus.PLAYING;
                resultForLog = "playing";
                return  finalAdStatus;
            }

            AdCoverParam param = PushDataManager.findConvertParam(pos);
            int playTimesOfDaily = AdSetHelper.GetAdPlayedTimesToDayAtPosition(pos);
            if (param != null && playTimesOfDaily >= param.maxPlayTimeOneDay){
                LoaderManager.notifyLog("位置%d 今日播放次数已超过上限%d / %d， 不播放广告",
                        pos, playTimesOfDaily, param.maxPlayTimeOneDay);
                finalAdStatus = AdStatus.PALY_TIMES_LIMIT;
                resultForLog = "limit";
                return  finalAdStatus;
            }

            if (pushType == PushType.AD){
                if (getVIP()){
                    finalAdStatus = AdStatus.VIP;
                    resultForLog = "vip";
                    return  finalAdStatus;
                }

                if (param == null){
                    LoaderManager.notifyLog("位置%d 没有配置高级选项， 不播放插屏", pos);
                    finalAdStatus = AdStatus.NO_ADVANCE;
                    resultForLog = "no_advance";
                    return  finalAdStatus;
                }else {
                    Random rand = new Random();
                    int rateTag = rand.nextInt(100) + 1;
                    if (rateTag > param.mPushRate){
                        LoaderManager.notifyLog("位置%d 今日已播放%d / %d次， 概率控制不播放插屏%d -> %d",
                                pos, playTimesOfDaily, param.maxPlayTimeOneDay, rateTag, param.mPushRate);
                        finalAdStatus = AdStatus.RATE_SKIP;
                        resultForLog = "no_rate";
                        return  finalAdStatus;
                    }else {
                        LoaderManager.notifyLog("位置{%d 今日已播放%d / %d次， 概率通过%d -> %d, 播放插屏",
                                pos, playTimesOfDaily, param.maxPlayTimeOneDay, rateTag, param.mPushRate);
                    }
                }
            }

            AdDetail detail = LoaderManager.getReadyAd(pushType);

            if (detail == null) {
                finalAdStatus = AdStatus.NO_READY;
                resultForLog = "no_ready";
                LoaderManager.notifyLog("no ready");
                return  finalAdStatus;
            } else {
                PosMap.put(detail.mAdPlat + "_" + detail.mAdUnitID, pos);
                detail.offsetX = offsetX;
                detail.offsetY = offsetY;

                PlatMgr.ShowAd(pos, detail, callback);
                adLog = detail.mAdPlat;
                resultForLog = "play";

                // block repeated requests for this ad type for 3 seconds
                playStatusMap.put(pushType, true);
                GHandler.waitForSecondMillis(new Runnable() {
                    @Override
                    public void run() {
                        playStatusMap.put(pushType, false);
                    }
                }, 3000);
                finalAdStatus = AdStatus.READY;
            }
        } catch (RuntimeException e) {
            // Unlike the other overload, the exception is swallowed without printing.
            finalAdStatus = AdStatus.ERROR;
            resultForLog = "error";
        } finally {

            String adNameForLog = getAdName(pushType);

            PlatMgr.sendFacebookLog( adNameForLog + "Request", resultForLog);
            PlatMgr.sendFirebaseLog( adNameForLog + "Request", resultForLog);
            // The LT log is always sent here with position 0 and no de-duplication, and failures
            // are not passed to the callback.
            PlatMgr.sendLTLog(adLog, pushType.value, 0, adNameForLog + "Request", resultForLog);
        }

        return  finalAdStatus;
    }

    /**
     * Always reports no banner shown.
     */
    public static boolean IsBannerShown() {
        return  false;
    }

    /**
     * Always reports a height of 1.
     */
    public static int GetBannerHeight() {
        return  1;
    }

    /**
     * Does nothing.
     */
    public static void HideBanner() {

    }
}
