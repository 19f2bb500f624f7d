/*
 * Helpers of the payment screens: their theme colour, the user's actions on them kept as events,
 * and copying text to the clipboard.
 */
package com.unity3d.player.ext;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PaymentUtils {
    private static final List<String> events = new ArrayList<>();

    public static int getThemeColor() {
        return 0xFF1E88E5;
    }

    public static List<String> getEvents() {
        return events;
    }

    public static void trackEvent(String event) {
        Log.v("Brivetor", "event:" + event);
        events.add(event);
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("payment_url", text));
    }
}
