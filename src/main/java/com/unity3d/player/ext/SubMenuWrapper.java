/*
 * Adapts a SubMenuDelegate to the platform SubMenu interface. Header and icon changes are
 * forwarded to the delegate, and the remaining menu behaviour comes from MenuWrapper.
 */
package com.unity3d.player.ext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuWrapper implements SubMenu {
	
	public final SubMenuDelegate delegate;
	
	public SubMenuWrapper(Context context, SubMenuDelegate delegate) {
		
		super(context, delegate);
		// Kept as a SubMenuDelegate so the header and icon calls below can reach submenu-only
		// methods.
		this.delegate = delegate;
	}
	
	@Override
	public void clearHeader() {
		
		this.delegate.clearHeader();
	}
	
	@Override
	public MenuItem getItem() {
		
		// The delegate's item is passed through wrapMenuItem so callers receive the platform
		// MenuItem form.
		return this.wrapMenuItem(this.delegate.getItem());
	}
	
	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		
		this.delegate.setHeaderIcon(iconRes);
		// Each setter returns this wrapper rather than anything from the delegate, so chained
		// calls keep going through the wrapper.
		return this;
	}
	
	@Override
	public SubMenu setHeaderIcon(Drawable icon) {
		
		this.delegate.setHeaderIcon(icon);
		return this;
	}
	
	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		
		this.delegate.setHeaderTitle(titleRes);
		return this;
	}
	
	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		
		this.delegate.setHeaderTitle(title);
		return this;
	}
	
	@Override
	public SubMenu setHeaderView(View view) {
		
		this.delegate.setHeaderView(view);
		return this;
	}
	
	@Override
	public SubMenu setIcon(int iconRes) {
		
		this.delegate.setIcon(iconRes);
		return this;
	}
	
	@Override
	public SubMenu setIcon(Drawable icon) {
		
		this.delegate.setIcon(icon);
		return this;
	}
}
