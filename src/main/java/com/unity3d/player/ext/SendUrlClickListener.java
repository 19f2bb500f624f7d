/*
 * The instruction view's button: offers the payment link to the email apps.
 */
package com.unity3d.player.ext;

import android.view.View;

import com.brivetor.android.sdk.PaymentWebActivity;

public class SendUrlClickListener implements View.OnClickListener {
    private final PaymentWebActivity activity;

    public SendUrlClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareViaEmailApps();
    }
}
