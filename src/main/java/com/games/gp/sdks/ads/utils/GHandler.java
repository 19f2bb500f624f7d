/*
 * Holds one static Handler through which callers post runnables, delay or cancel them, and show
 * short toasts on the current activity. doInit must run before any other method, because each of
 * them uses the handler.
 */
package com.games.gp.sdks.ads.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.games.gp.sdks.GlobalHelper;

public class GHandler {
    static private Handler mHandler;
    public static void doInit()
    {
        // Bound to the main Looper, so every later post runs on the main thread whichever thread
        // called doInit.
        mHandler = new Handler(Looper.getMainLooper());
    }
    public static void waitForSecondMillis(Runnable r, long duration)
    {
        mHandler.postDelayed(r, duration);
    }

    public static void cancel(Runnable r){
        // Removes only pending posts of this exact Runnable instance.
        mHandler.removeCallbacks(r);
    }

    public static void runOnMainThread(Runnable r)
    {
        mHandler.post(r);
    }

    public static void showToast(final  String message){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalHelper.getmCurrentActivity(), message , Toast.LENGTH_SHORT).show();
            }
        });
    }
}
