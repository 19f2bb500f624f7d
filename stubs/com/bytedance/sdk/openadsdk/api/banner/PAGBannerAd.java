// Stand-in for Pangle: a banner whose view has its size and reports itself shown once it is on screen.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd {
    private final View bannerView;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(Context context, PAGBannerSize size) {
        bannerView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShowed();
                        }
                    }
                });
            }
        };
        float density = context.getResources().getDisplayMetrics().density;
        bannerView.setMinimumWidth(Math.round(size.width * density));
        bannerView.setMinimumHeight(Math.round(size.height * density));
    }

    /** The banner is built with the context of the SDK's init, so a load before init fails. */
    public static void loadAd(String placementId, final PAGBannerRequest request,
                              final PAGBannerAdLoadListener loadListener) {
        // The placement id is ignored, and the load always succeeds once init has run, whereas
        // Pangle fetches an ad and can report an error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = PAGSdk.getContext();
                if (context == null) {
                    loadListener.onError(1, "sdk not initialized");
                    return;
                }
                loadListener.onAdLoaded(new PAGBannerAd(context, request.size));
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }
}
