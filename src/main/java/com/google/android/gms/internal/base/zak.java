/*
 * Specializes LruCache with the type arguments Object and Drawable, always passing 10 to its
 * constructor.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

public final class zak extends LruCache<Object, Drawable> {
    public zak() {
        super(10);
    }
}
