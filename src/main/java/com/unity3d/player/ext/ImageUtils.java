/*
 * Loads a payment method's icon, <folder>/<method id>.png, from the assets; null when there is none.
 */
package com.unity3d.player.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    public static Bitmap loadPaymentIcon(Context context, String pmId, String folder) {
        try (InputStream in = context.getAssets().open(folder + "/" + pmId + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
