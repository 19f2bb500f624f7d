/*
 * Finds the app's resources by type and name, since no R class is generated.
 */
package com.norvofen.union.extend.util;

import android.content.Context;

import com.unity3d.player.ext.SdkBridge;

public class ResUtil {
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringIdByName(String name, Context context) {
        return getId(context, "string", name);
    }

    /** A string of the app, through the game's activity that the bridge holds. */
    public static String getStringWithUnityContext(String name) {
        Context context = SdkBridge.getInstance().activity;
        return context.getString(getStringIdByName(name, context));
    }
}
