/*
 * Web view client of the payment page: http(s) links load in the page, any other link (mail, an
 * app) is opened by the system through the activity; the progress bar shows while a page loads.
 */
package com.unity3d.player.ext;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivetor.android.sdk.PaymentWebActivity;

public class PaymentWebViewClient extends WebViewClient {
    private final PaymentWebActivity activity;
    private final long[] startTime;
    private final ProgressBar progressBar;

    public PaymentWebViewClient(PaymentWebActivity activity, long[] startTime, ProgressBar progressBar) {
        this.activity = activity;
        this.startTime = startTime;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        PaymentWebActivity.openUrlInView(activity, view, url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        startTime[0] = System.currentTimeMillis();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        Log.v("Brivetor", url + " loaded in " + (System.currentTimeMillis() - startTime[0]) + " ms");
    }
}
