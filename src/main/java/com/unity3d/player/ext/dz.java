/*
 * Holds the web payment under way: its request and the game's callback, which
 * LTBrivetorActivityLoader reads when it starts the payment (f()) and when it hands back the
 * outcome (e()). pay() is the start: the game hands both in and the loader starts.
 */
package com.unity3d.player.ext;

import android.app.Activity;
import android.content.Intent;

import com.talritia.netsdk.third.brivetor.LTBrivetorActivityLoader;

public class dz {
    /** The game's answer: the payment completed, or it failed. */
    public interface Callback {
        void onSuccess();

        void onFaild();
    }

    private static final dz instance = new dz();

    private PayRequest request;
    private Callback callback;

    public static dz h() {
        return instance;
    }

    public Callback e() {
        return callback;
    }

    public PayRequest f() {
        return request;
    }

    public void pay(Activity activity, PayRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
        activity.startActivity(new Intent(activity, LTBrivetorActivityLoader.class));
    }
}
