/*
 * Builds the plain layouts of the payment screens in code: linear layouts, their parameters and a
 * divider line.
 */
package com.unity3d.player.ext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Every builder here sizes views with LinearLayout.LayoutParams, so what it returns fits as a
 * child of another LinearLayout; width and height are pixel sizes or MATCH_PARENT or WRAP_CONTENT.
 */
public class LayoutUtils {
    /**
     * Orientation is LinearLayout.HORIZONTAL or VERTICAL; the size goes through createParams, as
     * for every other builder here.
     */
    public static LinearLayout createLinearLayout(Context context, int orientation, int width, int height) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setLayoutParams(createParams(width, height));
        return layout;
    }

    public static LinearLayout.LayoutParams createParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Margins are in pixels, in left, top, right, bottom order; gravity places the child inside
     * the space its parent gives it.
     */
    public static LinearLayout.LayoutParams createMarginParams(int width, int height, int left, int top, int right, int bottom, int gravity) {
        LinearLayout.LayoutParams params = createParams(width, height);
        params.setMargins(left, top, right, bottom);
        params.gravity = gravity;
        return params;
    }

    public static View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        // The line spans the parent's full width and is one pixel high, so it looks thinner on
        // denser screens; the colour is an opaque light grey.
        divider.setLayoutParams(createParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }
}
