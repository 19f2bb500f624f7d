/*
 * Writes messages to the Android log under one fixed tag, or under a tag the caller gives to
 * i(tag, msg). Every method returns without logging while GlobalHelper.openLog is false.
 */
package com.games.gp.sdks.ads.utils;

import android.util.Log;

import com.games.gp.sdks.GlobalHelper;

public class Logger {

    private static final String TAG = "LT_ADS_LOGS";

    public static void v(String msg) {
        if (!GlobalHelper.openLog){
            return;
        }
        Log.v(TAG, msg);
    }

    public static void w(String msg) {
        if (!GlobalHelper.openLog){
            return;
        }
        // Warnings go out at info priority through Log.i.
        Log.i(TAG, msg);
    }

    public static void i(String msg) {
        if (!GlobalHelper.openLog){
            return;
        }
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (!GlobalHelper.openLog){
            return;
        }
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        if (!GlobalHelper.openLog){
            return;
        }
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        if (!GlobalHelper.openLog){
            return;
        }
        Log.d(TAG, msg);
    }

    public static void printStackTrace(Exception e) {
        if (!GlobalHelper.openLog){
            return;
        }
        // Nothing is logged for a null exception or for one with a null message. Otherwise the
        // message goes out at debug level and the stack trace is printed to standard error.
        if (e == null || e.getStackTrace() == null) {
            return;
        }

        if (e.getMessage() == null) {
            return;
        }

        Log.d(TAG, e.getMessage());
        e.printStackTrace();
    }

}
