/*
 * Describes one configured ad unit, filled from a pipe-separated detail string by AdSetHelper.
 * mPoolType is the pool it was listed under, while mAdUnitType comes from the string's own type
 * field.
 */
package com.games.gp.sdks.ads.models;

// 广告详情
public class AdDetail {
    public String mAdPlat;      // 广告平台
    public String mAdAppID;     // 广告平台的应用id
    public String mAdAppKey;    // 广告平台的应用key
    public String mAdUnitID;    // 广告平台的唯一id
    public PushType mAdUnitType;// 广告类型（这里应该是和Pool一致）
    public PushType mPoolType;  // 广告类型（这里应该是和Pool一致）
    /**
     * Each day's play count is compared against this limit, so a value of 0 means the unit can
     * never play.
     */
    public int mAdUnitLimit;    // 广告单元ID的单日上限
    public float mAdUnitECPM;   // 广告的单次展示收益


    // banner 用到的几个属性
    public String offsetX;  // 水平对齐
    public String offsetY;  // 垂直对齐
    public String bgColor;  // 横幅背景色
    public boolean bottom;  // 是否自动底部展示


    public String ToString()
    {
        String ret = "";
        ret = ret + "广告平台[" + mAdPlat + "] ";
        ret = ret + "广告类型[" + mAdUnitType + "] ";
        ret = ret + "广告ID[" + mAdAppID + "] ";
        ret = ret + "广告单元[" + mAdUnitID + "] ";
        ret = ret + "日上限[" + mAdUnitLimit + "] ";
        ret = ret + "ECPM[" + mAdUnitECPM + "] ";
        return  ret;
    }
}
