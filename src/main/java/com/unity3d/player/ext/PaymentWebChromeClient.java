/*
 * Chrome client of the payment page: shows the load progress and takes the page's title.
 */
package com.unity3d.player.ext;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brivetor.android.sdk.PaymentWebActivity;

public class PaymentWebChromeClient extends WebChromeClient {
    private final PaymentWebActivity activity;
    private final ProgressBar progressBar;

    public PaymentWebChromeClient(PaymentWebActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress runs from 0 to 100, the bar's default range; PaymentWebViewClient shows and
        // hides the bar, and only its value is set here.
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Each title the page reports replaces the activity's title, so the screen names the page
        // now shown.
        activity.setTitle(title);
    }
}
