/*
 * Generic single-value callback for asynchronous results such as tokens.
 */
package com.games.gp.sdks.ads.inf;

public interface Action<T> {
    public void onResult(T value);
}
