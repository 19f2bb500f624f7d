/*
 * Keeps uncaught crashes: init installs a default handler that saves the crash's stack trace as an
 * ErrorLogEntry, for ErrorReporter to send, and then hands the crash on to the handler that was
 * installed before.
 */
package com.unity3d.player.ext;

import android.util.Log;

public class CrashReporter {
    public static void init() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                new ErrorLogEntry(Log.getStackTraceString(e)).save();
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
