/*
 * A ToggleButton that checks the theme and then lets ToggleButtonHelper apply extra styling from
 * the same XML attributes and default style.
 */
package com.unity3d.player.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class StyledToggleButton extends ToggleButton {
	
	public final ToggleButtonHelper helper;
	
	public StyledToggleButton(Context context, AttributeSet attributeSet) {
		
		// The two-argument form falls back to the platform toggle button style attribute.
		this(context, attributeSet, android.R.attr.buttonStyleToggle);
	}
	
	public StyledToggleButton(Context context, AttributeSet attributeSet, int defStyle) {
		
		super(context, attributeSet, defStyle);
		
		ViewTintHelper.checkTheme(this, this.getContext());
		// The helper is created from this view and only then loads the attributes, so it works on
		// a fully constructed button.
		this.helper = new ToggleButtonHelper(this);
		this.helper.loadFromAttributes(attributeSet, defStyle);
	}
}
