/*
 * Writes info and debug messages to the Android log under one fixed tag.
 */
package com.norvofen.union.extend.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "UnionSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
