/*
 * Connects the Pangle SDK (PAGSdk) to the BaseBid bidding flow. Init results go back through
 * sendInitResult, and loadAd and showAd route each item by its PushType: AD to interstitial
 * handlers, Video to rewarded handlers and Banner to banner handlers. A loaded interstitial or
 * rewarded ad is stored with BaseBid.setCache under the item's appUnit, and the show methods read
 * it back from there, so a show works only after that unit's load callback has run. Banners are
 * kept in BannerManager instead: the load stores the view and a status flag, and the show attaches
 * the view.
 */
package com.games.gp.sdks.ads.plats;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.utils.Logger;

public class TTController extends BaseBid {
    /**
     * Created eagerly, so every caller shares this one instance and the cache entries it writes
     * through BaseBid.
     */
    private static TTController _instance = new TTController();

    public static TTController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String ids, String plat, String gdprJson) {
        // ids is passed as the Pangle app id, and getActivity() must already return an activity
        // when this is called. Success and failure map to sendInitResult true and false; the
        // failure code is only logged.
        PAGSdk.init(getActivity(), new PAGConfig.Builder()
                .appId(ids)
                .debugLog(false)
                .supportMultiProcess(false)
                .build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                Logger.i("pangle init success: ");
                sendInitResult(true);
            }

            @Override
            public void fail(int code, String message) {
                Logger.i("pangle init fail: " + code);
                sendInitResult(false);
            }
        });

    }

    @Override
    public boolean hasType(PushType pushType) {
        // Only AD, Video and Banner are reported as supported; any other type gives false and is
        // also ignored by loadAd and showAd.
        boolean ext = false;
        switch (pushType) {
            case AD:
            case Video:
            case Banner:
                ext = true;
                break;
            default:
                break;
        }
        return ext;
    }

    @Override
    public void loadAd(BiddingItem item) {
        // Types other than the three supported ones fall through, and no load result is sent for
        // them.
        switch (item.type) {
            case AD:
                createScreenAd(item);
                break;
            case Video:
                createVideoAd(item);
                break;
            case Banner:
                createBanner(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case AD:
                showScreenAd(item);
                break;
            case Video:
                showVideoAd(item);
                break;
            case Banner:
                showBanner(item);
                break;
            default:
                break;
        }
    }

    ///////////////////////////////
    //Screen
    private void createScreenAd(final BiddingItem item) {
        // A failure forwards the SDK's own code and message. A success reports code 1 and caches
        // the ad object under appUnit, which replaces any earlier entry for that unit.
        PAGInterstitialAd.loadAd(item.appUnit, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i("Callback --> onError: " + code + ", " + message);
                sendLoadResult(false, code, message, item);
            }

            @Override
            public void onAdLoaded(PAGInterstitialAd load) {
                Logger.i("onAdLoaded suc");
                sendLoadResult(true, 1, "", item);
                BaseBid.setCache(item.appUnit, load);
            }
        });
    }

    private void showScreenAd(BiddingItem item) {
        Logger.i("showScreenAd 111");
        // The cast assumes the entry under this appUnit is an interstitial; if the same unit had
        // cached a rewarded ad, a ClassCastException would be thrown.
        PAGInterstitialAd ad = (PAGInterstitialAd) getCache(item.appUnit);
        // When nothing is cached for the unit, a failed play result with "cache error" is sent and
        // nothing is shown.
        if (null == ad) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // The listener is set before show() is called. For interstitials the play counts as
        // successful as soon as the ad is shown; clicks and dismissals are only logged.
        ad.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
            @Override
            public void onAdShowed() {
                Logger.i("onAdShowed");
                sendDisplayEvent(item);
                sendPlayResult(true, "", item);
            }

            @Override
            public void onAdClicked() {
                Logger.i("onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                Logger.i("onAdDismissed");
            }
        });

        ad.show(getActivity());
    }

    ///////////////////////////////
    //video
    private void createVideoAd(final BiddingItem item) {

        PAGRewardedAd.loadAd(item.appUnit, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i("Callback --> onError: " + code + ", " + message + "new");
                sendLoadResult(false, code, message, item);
            }

            @Override
            public void onAdLoaded(PAGRewardedAd load) {
                sendLoadResult(true, 1, "", item);
                BaseBid.setCache(item.appUnit, load);
            }
        });

    }

    private void showVideoAd(BiddingItem item) {
        PAGRewardedAd ad = (PAGRewardedAd) getCache(item.appUnit);
        if (null == ad) {
            sendPlayResult(false, "cache error", item);
            return;
        }

        // Here success depends on the reward, not on display. Showing only sends the display
        // event. onUserEarnedReward sends play success, and a reward failure sends play failure
        // with "code,message", for example code 2 with message "x" gives "2,x".
        ad.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
            @Override
            public void onAdShowed() {
                Logger.i("onAdShowed");
                sendDisplayEvent(item);
            }

            @Override
            public void onAdClicked() {
                Logger.i("onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                Logger.i("onAdDismissed");
            }

            @Override
            public void onUserEarnedReward(PAGRewardItem rewardItem) {
                Logger.i("onUserEarnedReward");
                sendPlayResult(true, "", item);
            }

            @Override
            public void onUserEarnedRewardFail(int errorCode, String errorMsg) {
                Logger.i("onUserEarnedRewardFail");
                sendPlayResult(false, errorCode + "," + errorMsg, item);
            }
        });

        ad.show(getActivity());
    }

    ///////////////////////////
    //banner
    private void createBanner(final BiddingItem item) {
        // The banner size is always fixed at 320x50 and does not depend on the item.
        PAGBannerSize pagBannerSize = PAGBannerSize.BANNER_W_320_H_50;
        final PAGBannerRequest request = new PAGBannerRequest(pagBannerSize);

        PAGBannerAd.loadAd(item.appUnit, request, new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load also marks the unit's BannerManager status as false.
                sendLoadResult(false, code, message, item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            @Override
            public void onAdLoaded(PAGBannerAd ad) {
                // A success reports code 0, not the 1 used by the other formats, sets the status
                // to true and stores the view that showBanner later reads. Because the listener is
                // attached here, the display event and play success fire when the banner actually
                // appears, not when showBanner runs.
                sendLoadResult(true, 0, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
                View bannerView = ad.getBannerView();

                BannerManager.setBannerView(item.appUnit, bannerView);
                ad.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        sendDisplayEvent(item);
                        sendPlayResult(true, "", item);
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdDismissed() {

                    }
                });
            }
        });

    }

    private void showBanner(BiddingItem item) {
        Logger.i(" 广告请求播放Facebook Banner[" + item.appUnit + "] " + item.bottom);
        resetBanner(ChannelType.tt);

        View banner = BannerManager.getBannerView(item.appUnit);
        // With no stored view, a load is started and the view is read again at once. If the load
        // callback has not stored a view yet, the show is reported as a failed play.
        if (banner == null) {
            loadAd(item);

            banner = BannerManager.getBannerView(item.appUnit);
        }
        if (banner == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }

        // The view is attached only when it has no parent, because Android throws if a view that
        // already has a parent is added again. Repeated show calls therefore reuse the banner that
        // is already attached.
        if (banner.getParent() == null) {
            BannerManager.addBannerView(banner, item);
            banner.forceLayout();
        }
        // configBanner runs on every show, whether the view was attached just now or earlier.
        configBanner(item);
    }
}
