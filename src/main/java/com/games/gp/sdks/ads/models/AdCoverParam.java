/*
 * Holds the limits for one ad position, the show rate and the daily cap, read from one
 * "coverParam" entry of the ad config; PushDataManager stores these by position.
 */
package com.games.gp.sdks.ads.models;

import org.json.JSONObject;

// 广告拦截参数
public class AdCoverParam
{
    public int position;    // 广告位，位置
    public int mPushRate = 0;     // 频率
    public int maxPlayTimeOneDay;  // 最大一天投放次数


    public AdCoverParam()
    {
    }

    public static AdCoverParam Parse(JSONObject obj)
    {
        AdCoverParam param = new AdCoverParam();
        try
        {
            // "site" arrives as a string. A missing or non-numeric value makes parseInt throw, and
            // the catch then returns null so the caller skips the entry.
            param.position = Integer.parseInt( obj.optString("site", ""));
            param.mPushRate = obj.optInt("rate", 0);
            param.maxPlayTimeOneDay = obj.optInt("limit", 0);
        }
        catch (Exception e)
        {
            param = null;
        }
        return  param;
    }


    public String ToString()
    {
        String ret = "";
        ret = ret + "位置[" + position + "] ";
        ret = ret + "概率[" + mPushRate + "] ";
        ret = ret + "日限定次数[" + maxPlayTimeOneDay + "] ";
        return  ret;
    }
}
