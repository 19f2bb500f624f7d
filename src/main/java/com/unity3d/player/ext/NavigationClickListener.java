/*
 * The toolbar's up button: leaves the payment screen the way the back key does.
 */
package com.unity3d.player.ext;

import android.view.KeyEvent;
import android.view.View;

import com.brivetor.android.sdk.PaymentWebActivity;

public class NavigationClickListener implements View.OnClickListener {
    private final PaymentWebActivity activity;

    public NavigationClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
