/*
 * Stands in for appcompat's Toolbar (served only as an AAR whose resources this build can't link):
 * the platform's own android.widget.Toolbar under the name the payment screen imports.
 */
package androidx.appcompat.widget;

import android.content.Context;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }
}
