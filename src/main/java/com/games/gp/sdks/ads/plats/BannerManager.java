/*
 * Keeps banner views, per-unit load status and two container layouts in one static map, and shows
 * or hides the banner container on the main thread. A root container is added to each new current
 * activity, the banner container sits inside it, and each banner view goes into the banner
 * container centered horizontally. Hide and resume requests go through a main-looper Handler,
 * while the isBannerShown field changes at once on the calling thread. bannerHeight is read from a
 * view before its first draw and again on each resume.
 */
package com.games.gp.sdks.ads.plats;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.utils.Logger;
import com.games.gp.sdks.ads.utils.Utils;

import java.util.HashMap;

/**
 * Banner管理方法
 */
public class BannerManager {
    /**
     * Views, containers and Boolean statuses share this one map under string keys, so each value
     * is cast when it is read back.
     */
    private static HashMap<String, Object> cache = new HashMap<>();
    private static final String CUSTOM_VIEW_CONTAINER = "custom_view_container";
    private static final String BANNER_CONTAINER_LARGE = "banner_container_large";
    private static final int MSG_HIDE_BANNER = 1;
    private static final int MSG_RESUME_BANNER = 2;
    /**
     * The field changes when hide or resume is requested, before the handler has changed any
     * visibility. The isBannerShown() method checks the real views instead.
     */
    public static boolean isBannerShown = false; // 是否显示
    /**
     * Height in pixels from the last pre-draw or resume reading; it stays 0 until a banner has
     * been laid out.
     */
    public static int bannerHeight = 0;
    private static Handler mHandler = null;
    public static ChannelType mCurrentBannerChannel;
    public static String mCurrentUnit;

    private static void doReplaceBanner() {
    }

    public static ViewGroup getBannerContainer() {
        // Created on first use, and again for a new current activity, which also creates the root
        // container and attaches it to that activity.
        ViewGroup view = (ViewGroup) cache.get(BANNER_CONTAINER_LARGE);
        if (view == null || view.getContext() != GlobalHelper.getmCurrentActivity()) {
            view = createView();
            view.setBackgroundColor(Color.TRANSPARENT);
            cache.put(BANNER_CONTAINER_LARGE, view);
        }
        return view;
    }

    public static void ResumeBanner() {
        Logger.e("ResumeBanner: " + bannerHeight);
        // Posting to the handler makes the visibility change run on the main thread even when the
        // caller is on another thread.
        getHandler().sendEmptyMessage(MSG_RESUME_BANNER);
        isBannerShown = true;
    }

    public static void hideBanner() {
        Logger.e("HideBanner>>>>>");
        getHandler().sendEmptyMessage(MSG_HIDE_BANNER);
        isBannerShown = false;
    }

    public static boolean getBannerStatus(String bannerUnitId) {
        // Status keys become _banner_status_ plus the unit id, so unit abc gives
        // _banner_status_abc. View keys use view_ instead, so both kinds share the map without
        // colliding.
        String key = getBannerViewKey("status_" + bannerUnitId);
        Object status = cache.get(key);
        // A unit that never reported a load result counts as not loaded.
        if (status == null) {
            return false;
        }
        return (boolean) status;
    }

    public static void setBannerStatus(String bannerUnitId, boolean status) {

        String key = getBannerViewKey("status_" + bannerUnitId);
        cache.put(key, status);
    }

    public static View getBannerView(String bannerUnitId) {
        String key = getBannerViewKey("view_" + bannerUnitId);
        return (View) cache.get(key);
    }

    public static void setBannerView(String bannerUnitId, View view) {
        String key = getBannerViewKey("view_" + bannerUnitId);
        cache.put(key, view);
    }

    public static void addBannerView(final View view, BiddingItem item) {
        // The width wraps the banner and the height is fixed at 50 dp converted to pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(view.getContext(), 50));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        isBannerShown = true;

        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the height is taken only once. Returning false
                // cancels this one draw pass.
                view.getViewTreeObserver().removeOnPreDrawListener( this );

                bannerHeight = view.getHeight();
                Log.i("Unity", "addBannerView view.getHeight(): " + view.getHeight());
                Log.i("Unity", "addBannerView view.getMeasuredHeight(): " + view.getMeasuredHeight());
                return false;
            }
        });

        ViewGroup contentView = getBannerContainer();
        contentView.addView(view, params);
    }

    private static ViewGroup getRootView() {
        ViewGroup rootView = (ViewGroup) cache.get(CUSTOM_VIEW_CONTAINER);
        if (rootView == null || rootView.getContext() != GlobalHelper.getmCurrentActivity()) {
            rootView = createRootView();
            cache.put(CUSTOM_VIEW_CONTAINER, rootView);
        }
        return rootView;
    }

    private static ViewGroup createView() {
        Activity activity = GlobalHelper.getmCurrentActivity();
        ViewGroup contentView = getRootView();
        ViewGroup.LayoutParams lpContentView = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout view = new RelativeLayout(activity);
        view.setLayoutParams(lpContentView);
        contentView.addView(view);
        return view;
    }

    private static ViewGroup createRootView() {
        Activity activity = GlobalHelper.getmCurrentActivity();
        RelativeLayout view = new RelativeLayout(activity);
        // Added over the existing activity content at full size, so banners draw on top of the
        // app's views.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public static boolean isBannerShown() {
        // True only if the container exists, is visible and has at least one visible child.
        ViewGroup container = (ViewGroup) cache.get(BANNER_CONTAINER_LARGE);
        if (container == null) {
            return false;
        }
        if (container.getVisibility() != View.VISIBLE) {
            return false;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View bannerView = container.getChildAt(i);
            if (bannerView != null && bannerView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private static String getBannerViewKey(String bannerUnitId) {
        return "_banner_" + bannerUnitId;
    }

    private static Handler getHandler() {
        if (mHandler != null) {
            return mHandler;
        }
        // The handler is created once on the main looper. dispatchMessage is overridden, so the
        // switch runs before the normal message handling.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HIDE_BANNER:
                        ViewGroup container = getBannerContainer();
                        if (container == null) {
                            return;
                        }
                        // With no banner added, hiding is skipped and the empty container keeps
                        // its current visibility.
                        if (container.getChildCount() == 0){
                            return;
                        }
                        container.setVisibility(View.GONE);
                        break;
                    case MSG_RESUME_BANNER:
                        ViewGroup container1 = getBannerContainer();
                        if (container1 == null) {
                            return;
                        }
                        container1.setVisibility(View.VISIBLE);
                        try {
                            // After showing, bannerHeight takes the height of the last visible
                            // child, which is 0 for a view not yet laid out.
                            for (int i = 0; i < container1.getChildCount(); i++) {
                                View bannerView = container1.getChildAt(i);
                                if (bannerView != null && bannerView.getVisibility() == View.VISIBLE) {
                                    bannerHeight = bannerView.getHeight();
                                    Logger.e("currentBannerHeight:" + bannerHeight);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                super.dispatchMessage(msg);
            }
        };
        return mHandler;
    }

    public BannerManager() {
    }
}
