/*
 * The submenu a SubMenuWrapper forwards to: its header, its icon and the item that opens it, on
 * top of the menu calls MenuWrapper forwards.
 */
package com.unity3d.player.ext;

import android.view.SubMenu;

public interface SubMenuDelegate extends SubMenu {
}
