/*
 * Holds one integer resource identifier, the same value as the process package's.
 */
package androidx.lifecycle.runtime;

public final class R {
    public static final class id {
        public static final int view_tree_lifecycle_owner = 2131231101;

        private id() {
        }
    }

    private R() {
    }
}
