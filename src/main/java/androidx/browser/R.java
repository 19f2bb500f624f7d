/*
 * Integer resource identifiers for the copy toast and three fallback menu item strings, held in a
 * non-instantiable class.
 */
package androidx.browser;

public final class R {
    public static final class string {
        public static final int copy_toast_msg = 2131558483;
        public static final int fallback_menu_item_copy_link = 2131558495;
        public static final int fallback_menu_item_open_in_browser = 2131558496;
        public static final int fallback_menu_item_share_link = 2131558497;

        private string() {
        }
    }

    private R() {
    }
}
