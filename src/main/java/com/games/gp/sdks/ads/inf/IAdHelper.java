/*
 * Contract for a platform ad helper: load lists of ad units per ad type, show one unit with a play
 * callback, control the banner, and fetch ad config asynchronously.
 */
package com.games.gp.sdks.ads.inf;

import com.games.gp.sdks.ads.models.AdDetail;

import java.util.ArrayList;

public interface IAdHelper {
    public void LoadAd(int adType, ArrayList<AdDetail> lst);
    public void ShowAd(int adType, AdDetail ad, AdPlayCallback callback);
    public int getBannerHeight();
    public void hideBanner();
    public boolean hasAdType(String name, int adType);
    public boolean isBannerShown();
    public void getAdConfig(AdDataCallback adDataCallback);
}
