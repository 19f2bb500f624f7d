/*
 * Checks that a view that tints itself sits in a theme that sets the tint colours
 * (android:colorControlNormal); a theme without them is logged as an error.
 */
package com.unity3d.player.ext;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public final class ViewTintHelper {
	
	public static void checkTheme(View view, Context context) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(android.R.attr.colorControlNormal, value, true)) {
			Log.e("ViewTintHelper", "View " + view.getClass().getName() + " needs a theme that sets android:colorControlNormal");
		}
	}
}
