/*
 * Default IAdHelper. Each method passes its arguments unchanged to the static method of the same
 * name in Ads and returns its result. PlatMgr.getImpl creates it when not in test mode, or when
 * loading the test helper fails.
 */
package com.games.gp.sdks.ads.biz;

import com.games.gp.sdks.ads.inf.AdDataCallback;
import com.games.gp.sdks.ads.inf.AdPlayCallback;
import com.games.gp.sdks.ads.inf.IAdHelper;
import com.games.gp.sdks.ads.models.AdDetail;

import java.util.ArrayList;

public class AdHelper implements IAdHelper {

    @Override
    public void ShowAd(int adPosId, AdDetail adDetail, AdPlayCallback callback) {
        Ads.ShowAd(adPosId, adDetail, callback);
    }

    @Override
    public boolean hasAdType(String channelType, int adType) {
        return Ads.hasAdType(channelType, adType);
    }

    @Override
    public void LoadAd(int pushType, ArrayList<AdDetail> adDetails) {
        Ads.LoadAd(pushType, adDetails);
    }

    @Override
    public void getAdConfig(AdDataCallback callback) {
        Ads.getAdConfig(callback);
    }

    @Override
    public int getBannerHeight() {
        return Ads.getBannerHeight();
    }

    @Override
    public void hideBanner() {
        Ads.hideBanner();
    }

    @Override
    public boolean isBannerShown() {
        return Ads.isBannerShown();
    }
}
