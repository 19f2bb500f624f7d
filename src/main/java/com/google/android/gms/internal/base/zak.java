/*
 * Specializes e4 with the type arguments Object and Drawable, always passing 10 to its
 * constructor.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import com.unity3d.player.ext.e4;

public final class zak extends e4<Object, Drawable> {
    public zak() {
        super(10);
    }
}
