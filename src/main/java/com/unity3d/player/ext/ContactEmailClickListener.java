/*
 * The contact dialog's email row: writes to support.
 */
package com.unity3d.player.ext;

import android.view.View;

import com.brivetor.android.sdk.PaymentWebActivity;

public class ContactEmailClickListener implements View.OnClickListener {
    /**
     * The payment screen is kept so the click can call back into it.
     */
    private final PaymentWebActivity activity;

    public ContactEmailClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The email itself is composed by PaymentWebActivity.emailSupport.
        activity.emailSupport();
    }
}
