/*
 * Presents a delegate menu as the platform Menu: every call is forwarded to the delegate, and the
 * items it hands back go out through wrapMenuItem.
 */
package com.unity3d.player.ext;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * Each method hands its arguments to the delegate unchanged and returns the delegate's answer.
 * Only the single items that add, findItem and getItem return go through wrapMenuItem; submenus
 * and the items addIntentOptions fills in come back as the delegate made them.
 */
public class MenuWrapper implements Menu {
	
	/**
	 * Items, groups, visibility and checked state all live in the delegate, so a change made
	 * straight on it also shows through this wrapper.
	 */
	public final Menu menu;
	
	/**
	 * The context is not kept; only the delegate is stored.
	 */
	public MenuWrapper(Context context, Menu menu) {
		this.menu = menu;
	}
	
	// The delegate's items are platform MenuItems already, so they go out as they are.
	public MenuItem wrapMenuItem(MenuItem item) {
		// A null passes through too, so findItem for an id the menu lacks still returns null.
		return item;
	}
	
	@Override
	public MenuItem add(CharSequence title) {
		return this.wrapMenuItem(this.menu.add(title));
	}
	
	@Override
	public MenuItem add(int titleRes) {
		return this.wrapMenuItem(this.menu.add(titleRes));
	}
	
	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		return this.wrapMenuItem(this.menu.add(groupId, itemId, order, title));
	}
	
	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return this.wrapMenuItem(this.menu.add(groupId, itemId, order, titleRes));
	}
	
	@Override
	public SubMenu addSubMenu(CharSequence title) {
		// Submenus are not wrapped, so a change to wrapMenuItem does not reach the items added to
		// them.
		return this.menu.addSubMenu(title);
	}
	
	@Override
	public SubMenu addSubMenu(int titleRes) {
		return this.menu.addSubMenu(titleRes);
	}
	
	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		return this.menu.addSubMenu(groupId, itemId, order, title);
	}
	
	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return this.menu.addSubMenu(groupId, itemId, order, titleRes);
	}
	
	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
			Intent intent, int flags, MenuItem[] outSpecificItems) {
		// The delegate fills outSpecificItems with its own items; they do not pass through
		// wrapMenuItem.
		return this.menu.addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, outSpecificItems);
	}
	
	@Override
	public void removeItem(int id) {
		this.menu.removeItem(id);
	}
	
	@Override
	public void removeGroup(int groupId) {
		this.menu.removeGroup(groupId);
	}
	
	@Override
	public void clear() {
		this.menu.clear();
	}
	
	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		this.menu.setGroupCheckable(group, checkable, exclusive);
	}
	
	@Override
	public void setGroupVisible(int group, boolean visible) {
		this.menu.setGroupVisible(group, visible);
	}
	
	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		this.menu.setGroupEnabled(group, enabled);
	}
	
	@Override
	public boolean hasVisibleItems() {
		return this.menu.hasVisibleItems();
	}
	
	@Override
	public MenuItem findItem(int id) {
		// The item comes from the delegate's whole menu, its submenus included.
		return this.wrapMenuItem(this.menu.findItem(id));
	}
	
	@Override
	public int size() {
		return this.menu.size();
	}
	
	@Override
	public MenuItem getItem(int index) {
		// Indexes follow the delegate's order, from 0 to size() minus 1.
		return this.wrapMenuItem(this.menu.getItem(index));
	}
	
	@Override
	public void close() {
		this.menu.close();
	}
	
	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return this.menu.performShortcut(keyCode, event, flags);
	}
	
	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return this.menu.isShortcutKey(keyCode, event);
	}
	
	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return this.menu.performIdentifierAction(id, flags);
	}
	
	@Override
	public void setQwertyMode(boolean isQwerty) {
		this.menu.setQwertyMode(isQwerty);
	}
}
