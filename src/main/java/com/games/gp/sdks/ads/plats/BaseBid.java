/*
 * Common base for the ad-network controllers. It also holds the static helpers that report load
 * and play events to the callbacks registered in AdCaller. getBid maps a ChannelType to a
 * controller singleton. load waits on a one-shot latch until the subclass calls sendInitResult,
 * then runs loadAd on the UI thread. showAd runs later on the loaded item. A static cache keyed by
 * ad unit holds the ad objects that subclasses load, and the banner helpers position or hide the
 * views kept by BannerManager.
 */
package com.games.gp.sdks.ads.plats;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.AdCaller;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.inf.AdCallback;
import com.games.gp.sdks.ads.inf.AdPlayCallback;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.utils.Logger;
import com.games.gp.sdks.ads.utils.ThreadPool;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public abstract class BaseBid {

    /**
     * Opened exactly once by sendInitResult. After that, every wait returns at once, whatever
     * result was reported.
     */
    private CountDownLatch mInitLatch = new CountDownLatch(1);
    /**
     * Written by sendInitResult before the latch opens; load reads it after the latch opens to
     * choose between loading and reporting "init fail".
     */
    private boolean mInitializeResult = false;

    /**
     * Returns the shared singleton of the matching controller. Any ChannelType without a case here
     * gives null, so callers must check the result before calling load or showAd.
     */
    public static BaseBid getBid(ChannelType type) {
        switch (type) {
            case facebook:
                return FacebookController.getInstance();
            case admob:
                return AdmobController.getInstance();
            case unity:
                return UnityController.getInstance();
            case tt:
                return TTController.getInstance();
        }
        return null;
    }

    public static Activity getActivity() {
        return GlobalHelper.getmCurrentActivity();
    }

    /**
     * Process-wide and shared by every controller, keyed only by the unit string. Two controllers
     * using the same unit id would overwrite each other's entry.
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    public static void setCache(String key, Object val) {
        cache.put(key, val);
    }

    /**
     * A key that is missing and a key stored with a null value both give def, because the
     * one-argument lookup returns null in both cases.
     */
    public static Object getCache(String key, Object def) {
        Object temp = getCache(key);
        return temp == null ? def : temp;
    }

    public static Object getCache(String key) {
        if (!cache.containsKey(key))
            return null;
        return cache.get(key);
    }

    public abstract void doInitSDK(String key, String unit, String other);

    public abstract void loadAd(BiddingItem item);

    public abstract void showAd(BiddingItem item);

    public abstract boolean hasType(PushType type);

    public static void sendLoadResult(boolean isSuccess, int code, String msg, BiddingItem item) {
        AdCallback temp = AdCaller.madCallback;
        if (temp != null)
            temp.onLoadResult(isSuccess, item, code, msg);
    }

    /**
     * Reports to two listeners. AdCallback gets the boolean and the item. AdPlayCallback gets
     * onSuccess, or onFaild with the code "0" and the text in other as its message.
     */
    public static void sendPlayResult(boolean isSuccess, String other, BiddingItem item) {
        AdCallback temp = AdCaller.madCallback;
        if (temp != null)
            temp.onPlayResult(isSuccess, item);
        AdPlayCallback temp1 = AdCaller.madPlayCallback;
        if (temp1 != null) {
            if (isSuccess) {
                temp1.onSuccess();
            } else {
                temp1.onFaild("0", other);
            }
        }
    }

    public static void sendCloseEvent(BiddingItem item) {
        AdCallback temp = AdCaller.madCallback;
        if (temp != null)
            temp.onPlayClose(item);
    }

    public static void sendDisplayEvent(BiddingItem item) {
        AdCallback temp = AdCaller.madCallback;
        if (temp != null)
            temp.onStartShow(item);
    }

    /**
     * If the latch is already open, runnable runs at once on the calling thread. Otherwise a pool
     * thread blocks on the latch, and doInitSDK is called to start initialization. Every call made
     * before the latch opens calls doInitSDK again.
     */
    private void waitForInitialize(String key, String unit, final Runnable runnable) {
        if (mInitLatch.getCount() == 0) {
            runnable.run();
            return;
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted wait is only printed, so runnable still runs and then reads
                    // whatever mInitializeResult holds.
                    mInitLatch.await();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                runnable.run();
            }
        });
        doInitSDK(key, unit, "");
    }

    /**
     * item.appId and item.appKey are passed to doInitSDK as its key and unit arguments. The
     * runnable may run on a pool thread, so loadAd is posted to the UI thread, where ad SDK views
     * are created.
     */
    public void load(final BiddingItem item) {
        waitForInitialize(item.appId, item.appKey, new Runnable() {
            @Override
            public void run() {
                if (mInitializeResult) {
                    GlobalHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(item);
                        }
                    });
                } else {
                    sendLoadResult(false, -1, "init fail", item);
                }
            }
        });
    }

    /**
     * Must be called exactly once per controller to release waiting loads. Later calls change
     * mInitializeResult but count down a latch that is already at zero.
     */
    public void sendInitResult(boolean result) {
        Logger.e("[" + this.getClass().getSimpleName() + "] Initialized:" + result);
        this.mInitializeResult = result;
        try {
            mInitLatch.countDown();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Expects BannerManager to already hold a view for item.appUnit whose layout params are
     * RelativeLayout params. For example, with bottom true the top rule is removed (only on API 17
     * and up, where removeRule exists) and ALIGN_PARENT_BOTTOM is added.
     */
    public static void configBanner(final BiddingItem item) {
        View addView = BannerManager.getBannerView(item.appUnit);
        addView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addView.getLayoutParams();
        if (item.bottom) {
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        addView.setLayoutParams(layoutParams);
        addView.forceLayout();
        BannerManager.ResumeBanner();
        BannerManager.mCurrentBannerChannel = item.plat;
        BannerManager.mCurrentUnit = item.appUnit;

        // A null bgColor means parse found no color, or could not read one, so the container
        // background is left unchanged.
        if (item.bgColor != null) {
            View temp = BannerManager.getBannerContainer();
            Logger.e("setBackgroundColor:" + temp + " ==> " + item.bgColor);
            if (temp != null)
                temp.setBackgroundColor(item.bgColor);
        }

        View view = BannerManager.getBannerView(item.appUnit);
        // Success is reported only for a banner whose status BannerManager marks as loaded, and it
        // is sent 100 ms after the view is shown.
        boolean status = BannerManager.getBannerStatus(item.appUnit);
        if (view != null && status) {
            GlobalHelper.waitForMillIs(new Runnable() {
                @Override
                public void run() {
                    sendPlayResult(true, "", item);
                }
            }, 100l);
        }

    }

    /**
     * Hides the banner currently recorded as shown, but only when it belongs to a channel other
     * than type. A banner from the same channel, or no banner at all, leaves things as they are.
     * Clearing the unit and channel means a second call does nothing.
     */
    public static void resetBanner(ChannelType type) {
        Logger.i("resetBanner: " + BannerManager.mCurrentUnit);
        if (BannerManager.mCurrentBannerChannel == null || BannerManager.mCurrentBannerChannel == type)
            return;
        String appUnit = BannerManager.mCurrentUnit;
        if (TextUtils.isEmpty(appUnit))
            return;
        View view = BannerManager.getBannerView(appUnit);
        if (view != null) {
            view.setVisibility(View.GONE);
            Logger.i("隐藏Banner： " + appUnit + ", " + view);
        }
        BannerManager.mCurrentUnit = "";
        BannerManager.mCurrentBannerChannel = null;
    }
}
