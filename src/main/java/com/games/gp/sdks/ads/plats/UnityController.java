/*
 * Connects Unity Ads to the BaseBid bidding flow. Init results are forwarded, and loadAd and
 * showAd send Video items to the rewarded handlers and AD items to the interstitial handlers;
 * banners are not supported. Unity identifies ads by placement id, so item.appUnit serves as the
 * placement for both load and show, and showing needs no stored ad object. Rewarded loads record
 * their item in detailMap so that later callbacks can check the placement went through loadVideo.
 * Outcomes are reported through sendLoadResult, sendPlayResult, sendDisplayEvent and
 * sendCloseEvent.
 */
package com.games.gp.sdks.ads.plats;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.utils.Logger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.HashMap;

public class UnityController extends BaseBid {
    private static UnityController _instance = new UnityController();

    public static UnityController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String ids, String plat, String gdprJson) {
        // ids is the Unity game id and false is the test-mode flag. The failure reason is not
        // passed on; only false is reported.
        UnityAds.initialize(GlobalHelper.getmCurrentActivity(), ids, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                sendInitResult(true);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                sendInitResult(false);
            }
        });
    }

    @Override
    public boolean hasType(PushType pushType) {
        // Only AD and Video are supported, so Banner and every other type give false.
        boolean ext = false;
        switch (pushType) {
            case AD:
            case Video:
                ext = true;
                break;
            default:
                break;
        }
        return ext;
    }

    @Override
    public void loadAd(BiddingItem item) {
        switch (item.type) {
            case Video:
                loadVideo(item);
                break;
            case AD:
                loadScreenAd(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case Video:
                showVideo(item);
                break;
            case AD:
                showScreenAd(item);
                break;
            default:
                break;
        }
    }

    ///////////////////////////////
    //Video
    private HashMap<String, BiddingItem> detailMap = new HashMap<>();

    /**
     * detailMap maps placement ids to the item that requested them. Entries are only added or
     * replaced here, so a later load for the same unit overwrites the earlier item.
     */
    private void loadVideo(final BiddingItem item) {
        detailMap.put(item.appUnit, item);
        UnityAds.load(item.appUnit, new IUnityAdsLoadListener() {
            private BiddingItem get(String placementId) {
                // Returns null for any placement that never went through loadVideo, such as
                // interstitial placements.
                if (!detailMap.containsKey(placementId)) {
                    return null;
                }
                return detailMap.get(placementId);
            }

            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Logger.i("UnityAds onUnityAdsReady: " + placementId);
                BiddingItem pd = get(placementId);
                // A load for a placement missing from detailMap sends no load result. A matched
                // load reports the item captured by this call, not pd.
                if (pd == null) {
                    Logger.i("UnityAds onUnityAdsReady not match: " + placementId);
                    return;
                }
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Logger.i("UnityAds onUnityAdsError: " + error + ", " + message);
                // The numeric code is the ordinal of the UnityAdsLoadError, so its value depends
                // on the order in which that enum is declared.
                sendLoadResult(false, error.ordinal(), message, item);
            }

        });

    }

    private void showVideo(final BiddingItem item) {

        // Uses the current activity from GlobalHelper. A show failure becomes a play failure
        // carrying Unity's message.
        UnityAds.show(GlobalHelper.getmCurrentActivity(), item.appUnit, new IUnityAdsShowListener() {
            private BiddingItem get(String placementId) {
                if (!detailMap.containsKey(placementId)) {
                    return null;
                }
                return detailMap.get(placementId);
            }

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                Logger.i("UnityAds onUnityAdsError: " + error + ", " + message);
                sendPlayResult(false, message, item);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                Logger.i("UnityAds onUnityAdsStart: " + placementId);
                sendDisplayEvent(item);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                Logger.i("UnityAds onUnityAdsFinish: " + placementId + ", " + state);
                BiddingItem pd = get(placementId);
                if (pd == null) {
                    Logger.i("UnityAds onUnityAdsFinish not match: " + placementId + ", " + state);
                    return;
                }

                // Only COMPLETED counts as success; any other state is reported as a "skip"
                // failure. The close event follows in both cases, but only for placements found in
                // detailMap.
                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    sendPlayResult(true, "", item);
                } else {
                    sendPlayResult(false, "skip", item);
                }
                sendCloseEvent(pd);
            }

        });
    }

    ///////////////////////////////
    //Screen
    private void loadScreenAd(final BiddingItem item) {
        // A success reports code 1 and caches the placement id itself under appUnit; a failure
        // uses the error ordinal as its code.
        UnityAds.load(item.appUnit, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Logger.i("UnityAds onUnityAdsAdLoaded: " + placementId);
                sendLoadResult(true, 1, "", item);
                setCache(item.appUnit, placementId);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Logger.i("UnityAds onUnityAdsFailedToLoad: " + placementId + ",error" + error.name() + "," + message);
                sendLoadResult(false, error.ordinal(), message, item);
            }
        });
    }

    private void showScreenAd(BiddingItem item) {

        // A show failure is reported as a failed play with the error message. Completion in any
        // state reports play success and then the close event.
        UnityAds.show(GlobalHelper.getmCurrentActivity(), item.appUnit, new UnityAdsShowOptions(), new IUnityAdsShowListener() {

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                sendPlayResult(false, message, item);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                sendDisplayEvent(item);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {

            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }

        });

    }

}
