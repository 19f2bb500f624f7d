/*
 * The game side's bridge: holds the game's activity and hands results back to the game in the
 * shape of DefaultCallback.onCallback. setUp is called once by the game when its activity starts.
 */
package com.unity3d.player.ext;

import android.app.Activity;

import com.norvofen.union.common.DefaultCallback;

public class SdkBridge {
    private static final SdkBridge instance = new SdkBridge();

    public Activity activity;
    private DefaultCallback resultCallback;

    public static SdkBridge getInstance() {
        return instance;
    }

    public void setUp(Activity activity, DefaultCallback resultCallback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        NetSdkFileCache.getInstance().setContext(activity.getApplicationContext());
        ContextHolder.setContext(activity.getApplicationContext());
    }

    public void sendResult(int code, String action, String data) {
        if (resultCallback != null) {
            resultCallback.onCallback(code, action, data);
        }
    }
}
