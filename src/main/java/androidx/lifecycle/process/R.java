/*
 * Holds one integer resource identifier constant; the private constructor blocks instantiation.
 */
package androidx.lifecycle.process;

public final class R {
    public static final class id {
        public static final int view_tree_lifecycle_owner = 2131231101;

        private id() {
        }
    }

    private R() {
    }
}
