/*
 * Keeps app-wide static state (app identity fields, the current activity, a first-start time) and
 * one shared Handler for posting work. setCurrentActivity records the activity, stamps startTime
 * once and creates the Handler on the calling thread's looper if none exists. If no activity was
 * ever set, getHandler creates it on the main looper instead. runOnUIThread, waitForMillIs and
 * showToast all post through that single Handler.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.ads.utils.Logger;

/**
 * 这里放了几个全局都要用到的方法
 */

public class GlobalHelper {

	public static int appId;
	public static long regTime = 0L;
	public static String uid;
	public static String channelId;
	public static boolean openLog = false;
	public static boolean isTestAd = false;

	private static Handler _mHandler;
	private static Activity mCurrentActivity = null;
	/**
	 * -1 means unset; the first setCurrentActivity call sets it and later calls never change it.
	 */
	private static long startTime = -1L;

	public static void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
		if (startTime < 0L){
			startTime = System.currentTimeMillis();
		}
		doInit();
	}

	private static void doInit() {
		Log.i("Unity", "GlobalHelper doInit");
		// Later activity changes keep the first Handler and its looper.
		if (_mHandler != null){
			return;
		}
		_mHandler = new Handler(Looper.getMainLooper());
	}
	
	public static Activity getmCurrentActivity() {
		return mCurrentActivity;
	}

	private static Handler getHandler() {
		Logger.i("_mHandler =" + _mHandler);
		if (_mHandler == null) {
			_mHandler = new Handler(Looper.getMainLooper());
		}
		return _mHandler;
	}

	public static void runOnUIThread(Runnable r) {
		getHandler().post(r);
	}

	public static void waitForMillIs(Runnable r, long time) {
		getHandler().postDelayed(r, time);
	}

	public static void showToast(final String msg){
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// mCurrentActivity is read when the runnable runs, not when showToast was called.
				Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
