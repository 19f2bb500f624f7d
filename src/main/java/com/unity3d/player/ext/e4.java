/*
 * A size-bounded cache that drops the least recently used entry once it holds more than the
 * maximum given to its constructor.
 */
package com.unity3d.player.ext;

import android.util.LruCache;

public class e4<K, V> extends LruCache<K, V> {
    public e4(int maxSize) {
        super(maxSize);
    }
}
