/*
 * Drives the Google Mobile Ads SDK for one bidding channel. It initializes the SDK, loads
 * interstitial, rewarded, banner and app-open ads for a BiddingItem, and shows them later. Loaded
 * full-screen ads sit in the inherited cache keyed by the item's appUnit, so showAd needs an
 * earlier successful loadAd for the same unit, and showing or failing clears that entry. Banners
 * are kept as views in BannerManager instead. Every outcome goes back through the inherited
 * sendInitResult, sendLoadResult, sendPlayResult, sendDisplayEvent and sendCloseEvent calls.
 */
package com.games.gp.sdks.ads.plats;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.utils.Logger;
import com.games.gp.sdks.ads.utils.Utils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobController extends BaseBid {

    private static AdmobController _instance = new AdmobController();

    public static AdmobController getInstance(){
        return _instance;
    }

    /**
     * A fresh request with no extras is built for every load.
     */
    private AdRequest getRequest(){
        return new AdRequest.Builder().build();
    }

    @Override
    public void doInitSDK(String appid, String extra1, String extra2) {

        // An empty app id reports a failed init at once and skips SDK setup. A null appid does not
        // match here and goes on to initialize.
        if ("".equals(appid)) {
            sendInitResult(false);
            return;
        }

        ConsentInformation consentInformation = ConsentInformation.getInstance(
                GlobalHelper.getmCurrentActivity());
        // Consent status is forced to PERSONALIZED before MobileAds.initialize runs.
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        MobileAds.initialize(GlobalHelper.getmCurrentActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Success is reported whenever initialization completes; the per-adapter states in
                // initializationStatus are not inspected.
                sendInitResult(true);
            }
        });

    }

    @Override
    public boolean hasType(PushType type) {
        // All four types report as supported, yet showAd has no OpenAD branch, because app-open
        // ads are shown as soon as they load.
        switch (type){
            case AD:
                return true;
            case OpenAD:
                return true;
            case Video:
                return true;
            case Banner:
                return true;
        }
        return false;
    }

    @Override
    public void loadAd(BiddingItem item) {
        // A type outside these four is ignored, and no load result is sent for it.
        switch (item.type) {
            case AD:
                createAd(item);
                break;
            case Video:
                createVideo(item);
                break;
            case Banner:
                createBanner(item);
                break;
            case OpenAD:
                loadOPen(item);
                break;
        }
    }

    @Override
    public void showAd(BiddingItem item) {
        // OpenAD does nothing here, since loadOPen already showed the ad on load.
        switch (item.type) {
            case AD:
                showScreenAd(item);
                break;
            case Video:
                showVideo(item);
                break;
            case Banner:
                showBanner(item);
                break;
        }
    }

    private void createAd(BiddingItem item) {
        InterstitialAd.load(getActivity(), item.appUnit, getRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The content callback is attached before caching, so any later showScreenAd for
                // this unit reports through it.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        super.onAdDismissedFullScreenContent();
                        // For interstitials a dismissal counts as a successful play. The slot is
                        // then cleared and the close event sent.
                        sendPlayResult(true, "", item);
                        setCache(item.appUnit, null);
                        sendCloseEvent(item);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        // The reason is fail_ plus the SDK error code, so code 1 is reported as
                        // fail_1.
                        sendPlayResult(false, "fail_" + adError.getCode(), item);
                        setCache(item.appUnit, null);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        super.onAdShowedFullScreenContent();
                        sendDisplayEvent(item);
                        // The slot is cleared as soon as the ad shows, so a second showAd for this
                        // unit reports cache error instead of showing the same ad again.
                        setCache(item.appUnit, null);
                    }
                });
                // Caching comes before the success report, so a caller that shows the ad as soon
                // as it hears of the load finds it in the cache.
                setCache(item.appUnit, interstitialAd);
                sendLoadResult(true, 1, "", item);
                super.onAdLoaded(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The SDK error code and message are forwarded unchanged.
                sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), item);
            }
        });
    }

    private void showScreenAd(BiddingItem item) {
        // The cast expects the entry for this unit to be the InterstitialAd that createAd stored.
        InterstitialAd interstitialAd = (InterstitialAd) getCache(item.appUnit);
        if (interstitialAd == null){
            sendPlayResult(false, "cache error", item);
            return;
        }
        interstitialAd.show(getActivity());
    }

    private void createVideo(BiddingItem item) {

        RewardedAd.load(getActivity(), item.appUnit,
                getRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // Unlike the interstitial path, no content callback is attached here;
                        // showVideo attaches it at show time.
                        setCache(item.appUnit, rewardedAd);
                        sendLoadResult(true, 1, "", item);
                        super.onAdLoaded(rewardedAd);
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        super.onAdFailedToLoad(loadAdError);
                        sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), item);
                    }
                });
    }

    private void showVideo(final BiddingItem item) {
        // Marks whether the reward was earned during this showing.
        setCache("r_" + item.appUnit, false);
        // The reward flag is reset before the null check, so it is false even when the cache
        // misses.
        RewardedAd mRewardedAd = (RewardedAd) getCache(item.appUnit);
        if (mRewardedAd == null){
            sendPlayResult(false, "cache error", item);
            return;
        }
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                super.onAdDismissedFullScreenContent();
                Logger.i("onRewardedAdClosed");
                // If no reward came before dismissal, the play is reported as failed with skip. A
                // rewarded play was already reported as a success by onUserEarnedReward, so only
                // the close event follows then.
                boolean res = (Boolean) getCache("r_" + item.appUnit, false);
                if (!res) {
                    sendPlayResult(false, "skip", item);
                }
                sendCloseEvent(item);
                setCache(item.appUnit, null);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.i("onRewardedAdFailedToShow:" + adError.getCode());
                // This path reports fail: plus the code, so code 3 is fail:3, while interstitials
                // use fail_3.
                sendPlayResult(false, "fail:" + adError.getCode(), item);
                setCache(item.appUnit, null);
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                super.onAdShowedFullScreenContent();
                // The rewarded ad stays cached while it shows and is cleared only on dismissal or
                // a show failure.
                sendDisplayEvent(item);
            }
        });
        mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Logger.i("onUserEarnedReward:" + rewardItem.getAmount());
                // The flag is set before the success report so that the later dismissal does not
                // also report skip.
                setCache("r_" + item.appUnit, true);
                sendPlayResult(true, "", item);
            }
        });
    }

    private void createBanner(BiddingItem item) {
        // A new AdView is built on every call and stored under the unit in BannerManager as soon
        // as loading starts, before any load result arrives.
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdUnitId(item.appUnit);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.i("admob banner load failed error code is " + loadAdError.getCode());
                // A failed load also marks the unit's banner status false, so
                // BannerManager.getBannerStatus reports it as not loaded.
                sendLoadResult(false, loadAdError.getCode(), "", item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            @Override
            public void onAdImpression() {
            }

            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // A successful load marks the unit's banner status true.
                sendLoadResult(true, 1, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
            }
        });

        // Full screen width at a fixed height of 50, the same 50 dp height that
        // BannerManager.addBannerView gives the view.
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 50) ;
        mAdView.setAdSize(adSize);

        mAdView.loadAd(getRequest());
        BannerManager.setBannerView(item.appUnit, mAdView);
    }

    private void showBanner(BiddingItem item) {
        Logger.i(" 广告请求播放Admob Banner[" + item.appUnit + "] " + item.bottom);
        // resetBanner runs for the admob channel before this unit's view is looked up.
        BaseBid.resetBanner(ChannelType.admob);
        AdView bannerAdView = (AdView) BannerManager.getBannerView(item.appUnit);

        // With no stored view, a banner is created and its load started now, so a show can come
        // before the load has finished.
        if (bannerAdView == null) {
            createBanner(item);
            bannerAdView = (AdView) BannerManager.getBannerView(item.appUnit);
        }

        // Only a view with no parent is added to the banner container, so a view that is already
        // attached is not added a second time.
        if (bannerAdView.getParent() == null) {
            BannerManager.addBannerView(bannerAdView, item);
            bannerAdView.requestFocus();
        }

        configBanner(item);
    }

    private void loadOPen(BiddingItem item) {
        Logger.i("loadOPen:");
        // The orientation is fixed by Utils.isLandScape at the moment of loading.
        AppOpenAd.load(this.getActivity(), item.appUnit, getRequest(), Utils.isLandScape() ?  AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE : AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                Logger.i("onAdLoaded:");
                sendLoadResult(true, 1, "", item);
                // App-open ads are never cached. They are shown right away on load, and display
                // and a successful play are reported just after show is called, without waiting
                // for any content callback.
                appOpenAd.show(getActivity());
                sendDisplayEvent(item);
                sendPlayResult(true, "", item);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The error message is only logged; the load result carries the code and an empty
                // message.
                sendLoadResult(false, loadAdError.getCode(), "", item);
                Logger.i("onAdFailedToLoad:" + loadAdError.getCode() + "," + loadAdError.getMessage());
            }
        });
    }
}
