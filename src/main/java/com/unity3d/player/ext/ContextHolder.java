/*
 * Holds what the dialogs and FileStore share: the host dialogs are opened on (a setting the game
 * can change) and the application context, handed in by the game-side start (SdkBridge.setUp).
 */
package com.unity3d.player.ext;

import android.content.Context;

public class ContextHolder {
    public static String host = "m.facebook.com";

    private static Context context;

    public static String getHost() {
        return host;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }
}
