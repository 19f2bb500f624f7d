/*
 * Builds the per-request ad description that controllers load and show. parse copies the network,
 * unit type, ids, banner position and an optional background color out of an AdDetail, and turns
 * the color text into an Android color int.
 */
package com.games.gp.sdks.ads.plats;

import android.graphics.Color;
import android.text.TextUtils;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.inf.AdPlayCallback;
import com.games.gp.sdks.ads.models.AdDetail;
import com.games.gp.sdks.ads.models.PushType;

public class BiddingItem {
    public PushType poolType, type;
    public int reqPos;
    public ChannelType plat;
    public String appId, appKey, appUnit;
    public AdPlayCallback mCallback;
    /**
     * Boxed, so configBanner unboxes it when choosing between top and bottom alignment.
     */
    public Boolean bottom;

    /**
     * Holds null when no color was given or the text could not be parsed; configBanner skips
     * coloring then. Boxed, since every int, white's -1 among them, is a color.
     */
    public Integer bgColor;

    public static BiddingItem parse(PushType poolType, int reqPos, AdDetail detail) {
        BiddingItem biddingItem = new BiddingItem();
        biddingItem.poolType = poolType;
        biddingItem.reqPos = reqPos;
        biddingItem.plat = ChannelType.paresType(detail.mAdPlat);
        biddingItem.type = detail.mAdUnitType;
        biddingItem.appId = detail.mAdAppID;
        biddingItem.appKey = detail.mAdAppKey;
        biddingItem.appUnit = detail.mAdUnitID;
        biddingItem.bottom = detail.bottom;

        String bg = detail.bgColor;
        if (TextUtils.isEmpty(bg)) {
            biddingItem.bgColor = null;
        } else {
            try {
                //0xRRGGBB
                // 解析自定义颜色，包括#开头
                biddingItem.bgColor = Color.parseColor(bg.startsWith("0x") ? "#" + bg.substring(2) : bg);
            } catch (Exception e) {
                e.printStackTrace();
                biddingItem.bgColor = null;
            }
        }
        return biddingItem;
    }
}
