/*
 * Fills zak with ten drawables, reads key 0, then adds an eleventh: key 0 stays because it was
 * just read, and key 1, the oldest entry left untouched, is dropped.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class zakTest {
    @Test
    public void keepsTenDrawablesAndDropsTheLeastRecentlyUsed() {
        zak cache = new zak();
        for (int i = 0; i < 10; i++) {
            cache.put(i, new ColorDrawable(i));
        }
        cache.get(0);
        cache.put(10, new ColorDrawable(10));

        assertNotNull(cache.get(0));
        assertNull(cache.get(1));
        assertNotNull(cache.get(10));
    }
}
