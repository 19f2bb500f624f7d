/*
 * Hands a result back to the union platform: a code, the action it answers and its data.
 */
package com.norvofen.union.common;

public interface DefaultCallback {
    void onCallback(int code, String action, String data);
}
