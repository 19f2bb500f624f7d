/*
 * Builds a model object from the values set on it. BuilderSerializer reads each record into a
 * fresh builder and then calls build.
 */
package com.unity3d.player.ext;

public interface ModelBuilder<T> {
    T build();
}
