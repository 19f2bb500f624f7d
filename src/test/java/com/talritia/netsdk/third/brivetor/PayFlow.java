/*
 * Test helper: plays the system's part in one payment under Robolectric. It hands the request to
 * dz, starts each activity the payment starts, lets the user act on the pay page, and hands each
 * result back to the activity that asked for it. Pool threads run for real; the main looper is
 * idled while waiting for them.
 */
package com.talritia.netsdk.third.brivetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.PaymentWebActivity;
import com.unity3d.player.ext.PayRequest;
import com.unity3d.player.ext.dz;

import org.robolectric.Robolectric;

import java.util.function.Consumer;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

public class PayFlow {
    public static PaymentWebActivity run(Activity game, PayRequest request, dz.Callback callback,
                                         Consumer<PaymentWebActivity> user) throws InterruptedException {
        dz.h().pay(game, request, callback);
        Activity loader = Robolectric.buildActivity(LTBrivetorActivityLoader.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Intent toPayment = shadowOf(loader).getNextStartedActivity();
        BrivetorActivity payment = Robolectric.buildActivity(BrivetorActivity.class, toPayment).setup().get();
        Intent toWeb = await(() -> shadowOf(payment).getNextStartedActivity());
        PaymentWebActivity web = Robolectric.buildActivity(PaymentWebActivity.class, toWeb).setup().get();
        user.accept(web);
        shadowOf(payment).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        await(() -> payment.isFinishing() ? true : null);
        shadowOf(loader).receiveResult(toPayment, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        return web;
    }

    public static <T> T await(Supplier<T> done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = done.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
