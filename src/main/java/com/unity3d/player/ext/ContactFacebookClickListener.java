/*
 * The contact dialog's Messenger row: opens the support chat in Messenger or the browser.
 */
package com.unity3d.player.ext;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivetor.android.sdk.PaymentWebActivity;

public class ContactFacebookClickListener implements View.OnClickListener {
    private final PaymentWebActivity activity;

    public ContactFacebookClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // A VIEW intent on this link lets an app that handles it take it, such as Messenger or
            // a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/brivetor")));
        } catch (ActivityNotFoundException e) {
            // A duration of 2000 ms maps to Toast.LENGTH_SHORT, since only values over 2000 give
            // the long toast.
            activity.showToast("No app can open Messenger", 2000);
        }
        // The click is recorded whether or not any app could be started.
        PaymentUtils.getEvents().add("contact_facebook");
    }
}
