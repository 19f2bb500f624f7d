/*
 * Applies the styling a ToggleButton's XML attributes ask for beyond the platform's own: the
 * background tint of the StyledToggleButton styleable (res/values/platform.xml).
 */
package com.unity3d.player.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ToggleButtonHelper {
	
	public final ToggleButton view;
	
	public ToggleButtonHelper(ToggleButton view) {
		this.view = view;
	}
	
	public void loadFromAttributes(AttributeSet attributeSet, int defStyle) {
		Context context = this.view.getContext();
		int tint = context.getResources().getIdentifier("backgroundTint", "attr", context.getPackageName());
		TypedArray a = context.obtainStyledAttributes(attributeSet, new int[] {tint}, defStyle, 0);
		if (a.hasValue(0)) {
			this.view.setBackgroundTintList(a.getColorStateList(0));
		}
		a.recycle();
	}
}
