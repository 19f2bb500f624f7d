/*
 * The game's small helpers: dip to pixels, and a toast on the game's activity.
 */
package com.ltgame.netgame.arpg.util;

import android.content.Context;
import android.widget.Toast;

import com.unity3d.player.ext.SdkBridge;

public class CommonUtil {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(String msg) {
        Toast.makeText(SdkBridge.getInstance().activity, msg, Toast.LENGTH_SHORT).show();
    }
}
