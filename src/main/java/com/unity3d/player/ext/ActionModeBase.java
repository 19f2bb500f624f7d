/*
 * Defines the abstract contract for a contextual action mode. Subclasses supply the title,
 * subtitle, custom view, menu and lifecycle, while the base keeps an arbitrary tag and a
 * title-optional flag. ActionModeCallback lets the owner create, prepare, handle clicks in and
 * tear down the mode, and each call receives the mode itself.
 */
package com.unity3d.player.ext;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionModeBase {
	
	/**
	 * Opaque caller data that the base only stores and returns.
	 */
	public Object tag;
	/**
	 * The base only stores this flag; any effect on display is left to subclasses.
	 */
	public boolean titleOptional;
	
	public abstract void finish();
	
	public abstract View getCustomView();
	
	public abstract Menu getMenu();
	
	public abstract MenuInflater getMenuInflater();
	
	public abstract CharSequence getSubtitle();
	
	public Object getTag() {
		return this.tag;
	}
	
	public abstract CharSequence getTitle();
	
	public abstract void invalidate();
	
	public boolean isTitleOptional() {
		return this.titleOptional;
	}
	
	public abstract boolean isUiFocusable();
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public abstract void setCustomView(View customView);
	
	public void setTitleOptional(boolean titleOptional) {
		this.titleOptional = titleOptional;
	}
	
	public abstract void setSubtitle(CharSequence subtitle);
	
	public abstract void setSubtitleResource(int resId);
	
	public abstract void setTitle(CharSequence title);
	
	public abstract void setTitleResource(int resId);

	/**
	 * The boolean results of create and prepare are returned to whoever drives the mode.
	 */
	public interface ActionModeCallback {
		
		boolean onActionItemClicked(ActionModeBase actionModeBase, MenuItem menuItem);
		
		boolean onCreateActionMode(ActionModeBase actionModeBase, Menu menu);
		
		void onDestroyActionMode(ActionModeBase actionModeBase);
		
		boolean onPrepareActionMode(ActionModeBase actionModeBase, Menu menu);
	}
}
