/*
 * Facebook Audience Network controller, which loads ads through a Bidding Kit auction.
 * Initialization starts both SDKs, waits three seconds, then fetches a bidder token on a pool
 * thread and reports success. loadAd builds a bidder from that token, and the winning bid's
 * placement and payload load a banner, interstitial or rewarded video. Banners are stored in
 * BannerManager; the other two formats go into BaseBid's unit-keyed cache, where showAd later
 * finds them. Load, display, play and close events go back through the static helpers of BaseBid.
 */
package com.games.gp.sdks.ads.plats;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.utils.Logger;
import com.games.gp.sdks.ads.utils.ThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

public class FacebookController extends BaseBid {

    /**
     * Set once by the delayed initialization task. While it is null, every loadAd fails at once.
     */
    private String facebookBidToken = null;
    private static FacebookController _instance = new FacebookController();

    public static FacebookController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String key, String unit, String other) {
        // Uses the current activity's Application context for Bidding Kit and the activity itself
        // for Audience Network, so an activity must be available when initialization starts.
        BiddingKit.init(getActivity().getApplication());
        AudienceNetworkAds.initialize(getActivity());
        GlobalHelper.waitForMillIs(new Runnable() {
            @Override
            public void run() {
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Initialization counts as done once the bidder token has been fetched
                        facebookBidToken = BidderTokenProvider.getBidderToken(getActivity());
                        Logger.i("facebookBidToken" + (facebookBidToken != null));
                        // Reports success even when the token came back null. That failure then
                        // shows up as a load error in loadAd, not as an init failure.
                        sendInitResult(true);
                    }
                });
            }
        }, 3000l);

    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case Banner:
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public void loadAd(final BiddingItem item) {

        // Guards the case where initialization reported success but no token could be fetched.
        if (facebookBidToken == null) {
            sendLoadResult(false, 0, "can't get facebookBidToken", item);
            return;
        }

        // 1) Generate Facebook Notifier bidder
        final BidderWithNotifier facebookBidder = createStandaloneBidder(facebookBidToken, item);
        if (facebookBidder == null) {
            sendLoadResult(false, 0, "facebookBidder is null", item);
            return;
        }

        // 2) Make a bid request by calling retrieveBidWithNotificationCompleted().
        facebookBidder.retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bidResponse) {

                if (bidResponse != null) {
                    // Tells the bidder this bid won before the ad is loaded with the bid's
                    // payload.
                    bidResponse.notifyWin();

                    try {
                        // Only AD, Video and Banner have loaders; any other type gets no load
                        // result from this callback.
                        switch (item.type) {
                            case AD:
                                loadScreen(item, bidResponse);
                                break;
                            case Video:
                                loadVideo(item, bidResponse);
                                break;
                            case Banner:
                                loadBanner(item, bidResponse);
                                break;
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while the ad object is being built are turned into a
                        // failed load with code 0.
                        sendLoadResult(false, 0, e.getMessage(), item);
                    }
                }
            }

            @Override
            public void handleBidResponseFailure(String errorMessage) {
                // No need to call bidResponse.notifyWin() since the bidResponse is null.
                sendLoadResult(false, 0, "handleBidResponseFailure:" + errorMessage, item);
            }
        });
    }

    /**
     * The AdView is registered with BannerManager as soon as loading starts, so showBanner can
     * find it before it has loaded. BannerManager's status flag, set by the listener, tells
     * configBanner whether the view actually loaded.
     */
    private void loadBanner(final BiddingItem item, BidWithNotification bidResponse) {
        final AdView adView = new AdView(getActivity(), bidResponse.getPlacementId(), AdSize.BANNER_HEIGHT_50);

        adView.loadAd(adView.buildLoadAdConfig()
                .withAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Marks the unit as not loaded, so a later configBanner call shows the
                        // view but does not report a play success.
                        sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
                        BannerManager.setBannerStatus(item.appUnit, false);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        sendLoadResult(true, 0, "", item);
                        adView.forceLayout();
                        BannerManager.setBannerStatus(item.appUnit, true);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                })
                .withBid(bidResponse.getPayload()) // Add the payload here
                .build());


        BannerManager.setBannerView(item.appUnit, adView);
    }

    private void loadScreen(final BiddingItem item, BidWithNotification bidResponse) {
        // Destroys the interstitial previously cached for this unit before it is replaced, so only
        // one instance per unit stays alive.
        InterstitialAd temp = (InterstitialAd) getCache(item.appUnit);
        if (temp != null)
            temp.destroy();

        final InterstitialAd mFacebookInterstitialAd = new InterstitialAd(getActivity(), bidResponse.getPlacementId());
        mFacebookInterstitialAd.loadAd(
                mFacebookInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        sendDisplayEvent(item);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        sendPlayResult(true, "", item);
                        sendCloseEvent(item);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        sendLoadResult(true, 0, "", item);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                })
                        .withBid(bidResponse.getPayload()) // Add the payload here
                        .build()
        );
        // Cached when loading starts, not when it finishes; showScreen checks isAdLoaded before
        // showing it.
        BaseBid.setCache(item.appUnit, mFacebookInterstitialAd);
    }

    private void loadVideo(final BiddingItem item, BidWithNotification bidResponse) {
        RewardedVideoAd temp = (RewardedVideoAd) getCache(item.appUnit);
        if (temp != null)
            temp.destroy();

        // Shared by this ad's listener callbacks; it records whether the video ran to the end
        // before it was closed.
        final AtomicBoolean mFacebookRewardedVideoAdIsReward = new AtomicBoolean(false);
        final RewardedVideoAd mFacebookRewardedVideoAd = new RewardedVideoAd(getActivity(), bidResponse.getPlacementId());
        mFacebookRewardedVideoAd.loadAd(
                mFacebookRewardedVideoAd.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        // Rewarded video ad failed to load
                        sendLoadResult(false, error.getErrorCode(), error.getErrorMessage(), item);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Rewarded video ad is loaded and ready to be displayed
                        sendLoadResult(true, 0, "", item);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Rewarded video ad clicked
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Rewarded Video ad impression - the event will fire when the
                        // video starts playing

                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        // Rewarded Video View Complete - the video has been played to the end.
                        sendPlayResult(true, "", item);
                        // Set after the success is sent, so the close callback that follows does
                        // not also report a failure.
                        mFacebookRewardedVideoAdIsReward.set(true);
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        // The Rewarded Video ad was closed - this can occur during the video
                        // by closing the app, or closing the end card.
                        if (!mFacebookRewardedVideoAdIsReward.get()) {
                            //fail
                            sendPlayResult(false, "", item);
                        }
                        sendCloseEvent(item);
                    }
                }).withBid(bidResponse.getPayload()) // Add the payload here
                        .build()
        );
        // Replaces the destroyed previous video for this unit; showVideo looks it up by the same
        // key.
        BaseBid.setCache(item.appUnit, mFacebookRewardedVideoAd);
    }

    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case AD:
                showScreen(item);
                break;
            case Video:
                showVideo(item);
                break;
            case Banner:
                showBanner(item);
                break;
        }
    }

    /**
     * Hides any banner shown by another network first. If no view exists yet, loadAd only starts
     * the bid request, so the view may still be missing at the second lookup.
     */
    private void showBanner(BiddingItem item) {
        Logger.i(" 广告请求播放Facebook Banner[" + item.appUnit + "] " + item.bottom);
        BaseBid.resetBanner(ChannelType.facebook);
        AdView adView = (AdView) BannerManager.getBannerView(item.appUnit);

        if (adView == null) {
            loadAd(item);
            adView = (AdView) BannerManager.getBannerView(item.appUnit);
        }
        // The bid request may not have produced a banner view yet; the show then fails
        if (adView == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }

        // Attaches the view through BannerManager only the first time; later shows reuse the
        // attached view and only reposition it through configBanner.
        if (adView.getParent() == null) {
            BannerManager.addBannerView(adView, item);
            adView.forceLayout();
        }
        BaseBid.configBanner(item);
    }

    private void showVideo(BiddingItem item) {
        final RewardedVideoAd mFacebookRewardedVideoAd = (RewardedVideoAd) getCache(item.appUnit);
        // A missing or not yet loaded video is reported as a failed play, with the reason as the
        // message, instead of being shown.
        if (mFacebookRewardedVideoAd != null && mFacebookRewardedVideoAd.isAdLoaded()) {
            mFacebookRewardedVideoAd.show();
        } else
            sendPlayResult(false, "mFacebookRewardedVideoAd is null or is unLoaded", item);
    }

    private void showScreen(BiddingItem item) {
        final InterstitialAd mFacebookInterstitialAd = (InterstitialAd) getCache(item.appUnit);
        if (mFacebookInterstitialAd != null && mFacebookInterstitialAd.isAdLoaded()) {
            mFacebookInterstitialAd.show();
        } else
            sendPlayResult(false, "mFacebookInterstitialAd is null or is unLoaded", item);
    }

    /**
     * Creates a Facebook bidder for the item's ad type.
     */
    public BidderWithNotifier createStandaloneBidder(String facebookBidToken, BiddingItem item) {
        // Mapping to a Bidding Kit format: AD becomes an interstitial, Video a rewarded video, and
        // Banner the 50 dp banner format, which matches the AdSize used in loadBanner. Any other
        // type returns null, which loadAd reports as a failed load.
        if (facebookBidToken == null) {
            Logger.i("Can't create bidder because facebook bid token is null");
            return null;
        }

        FacebookAdBidFormat FACEBOOK_BID_FORMAT;
        switch (item.type) {
            case AD:
                FACEBOOK_BID_FORMAT = FacebookAdBidFormat.INTERSTITIAL;
                break;
            case Video:
                FACEBOOK_BID_FORMAT = FacebookAdBidFormat.REWARDED_VIDEO;
                break;
            case Banner:
                FACEBOOK_BID_FORMAT = FacebookAdBidFormat.BANNER_HEIGHT_50;
                break;
            default:
                FACEBOOK_BID_FORMAT = null;
                break;
        }
        if (FACEBOOK_BID_FORMAT == null) {
            Logger.i("Can't create bidder because unKnown type");
            return null;
        }

        // The item's appId and appUnit are passed as the Bidding Kit app and placement ids,
        // together with the format and the bidder token.
        return new FacebookBidder.Builder(
                item.appId,
                item.appUnit,
                FACEBOOK_BID_FORMAT,
                facebookBidToken).buildWithNotifier();
    }
}
