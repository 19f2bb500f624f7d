/*
 * Android helpers for the ad code: dp and px conversion, resource lookup by name, screen metrics
 * and orientation, package queries, install time, the Android ID, and a confirm dialog. Several
 * helpers take the current activity from GlobalHelper instead of a Context argument, so one must
 * be set. Most failures produce a fallback value such as -1, an empty string, false or empty
 * metrics, rather than an exception.
 */
package com.games.gp.sdks.ads.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.inf.Action;

public class Utils {
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest whole number. At
        // density 2.0, 300 px gives 150.5 and casts to 150, while 301 px gives 151.0 and stays
        // 151.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in the other direction: 11 dp at density 1.5 is 16.5, plus 0.5 is
        // 17.0, so the result is 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getString(Context context, final String strId, String val) {
        String temp = val;
        int id = getId(context, strId, "string");
        // getIdentifier returns 0 when no resource has that name and type, and then the caller's
        // fallback value is returned unchanged.
        if (id != 0) {
            temp = context.getResources().getString(id);
        }

        return temp;
    }

    public static Drawable getDrawable(Context context, String drawableId, Drawable val) {
        Drawable temp = val;
        int id = getId(context, drawableId, "drawable");
        if (id != 0) {
            temp = context.getResources().getDrawable(id);
        }

        return temp;
    }

    public static int getId(Context context, String strId) {
        return getId(context, strId, "id");
    }

    public static int getId(Context context, String strId, String idType) {
        // Resolves a resource name of the given type, such as string, drawable, id or layout,
        // inside the app's own package.
        return context.getResources().getIdentifier(strId, idType, context.getPackageName());
    }

    public static int getLayout(Context context, String strId) {
        return getId(context, strId, "layout");
    }

    /**
     * 获取当前activity的窗口管理器
     */
    private static WindowManager getWindowMgr() {
        WindowManager windowMgr = null;
        try {
            // Any failure, including having no current activity, is printed and leaves the result
            // null.
            windowMgr = (WindowManager) GlobalHelper.getmCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windowMgr;
    }

    /**
     * 获取当前的屏幕dpi信息
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            WindowManager windowMgr = getWindowMgr();
            if (windowMgr == null) {
                // Without a window manager the new metrics are returned unfilled, so width and
                // height are 0.
                return metrics;
            }
            windowMgr.getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metrics;
    }
    /**
     * 当前是否是横屏
     */
    public static boolean isLandScape() {
        DisplayMetrics dm = getDisplayMetrics();
        // Equal sides count as portrait, and that includes the 0 by 0 metrics from a failed
        // lookup.
        return dm.widthPixels > dm.heightPixels;
    }

    /**
     * 获取应用版本号
     */
    public static final int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            // Flags of 0 request no extra package details, because only versionCode is read.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            return info.versionCode;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        // -1 is returned only when the package lookup throws.
        return -1;
    }

    /**
     * 判断app是否安装
     *
     * @param packageName
     */
    public static boolean isInstall(Context activity, String packageName) {
        try {
            // Everything from the first & onward is dropped before the lookup, so "a.b&x" is
            // checked as "a.b".
            packageName = getRealPackageName(packageName);
            // getPackageInfo throws NameNotFoundException for a package that is not installed. The
            // empty catch turns that, and any other failure, into false.
            if (activity.getPackageManager().getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * 去掉包名中&及其后的部分
     *
     * @param packageName
     */
    public static String getRealPackageName(String packageName) {
        // A name with no & comes back unchanged, and a name that starts with & becomes empty.
        if (packageName.contains("&")) {
            packageName = packageName.substring(0, packageName.indexOf("&"));
        }
        return packageName;
    }

    public static String getFirstInstallTime() {
        PackageInfo packageInfo;
        long firstInstallTime = 0;
        try {
            packageInfo = GlobalHelper.getmCurrentActivity().getApplicationContext().getPackageManager().getPackageInfo(
                    GlobalHelper.getmCurrentActivity().getPackageName(), 0);

            // firstInstallTime exists only from API level 9, so older devices report "0".
            if (Build.VERSION.SDK_INT >= 9) {
                firstInstallTime = packageInfo.firstInstallTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gives an empty string. Success gives the install time in
            // milliseconds since the epoch, as decimal text.
            return "";
        }

        return "" + firstInstallTime;
    }
    /**
     * 是否开启日志发送通道
     */
    public static boolean isSendTestLog() {
        // Returns true exactly when the package named here is installed on the device.
        return isInstall(GlobalHelper.getmCurrentActivity(),"com.joym.log.test");
    }

    public static void showConfirmDialog(final Context context, final String title,
        final String msg, final String sureMsg,
        final String cancelMsg,
        final Action<Boolean> callback) {
    // The dialog is built inside a runnable handed to GlobalHelper.runOnUIThread, since dialogs
    // must be created and shown on the UI thread. The user's answer reaches the caller later,
    // through callback.
    GlobalHelper.runOnUIThread(new Runnable() {
        @Override
        public void run() {
            // Below API level 11 nothing is shown and callback is never called.
            if (Build.VERSION.SDK_INT < 11) {
                return;
            }

            AlertDialog.Builder builder =
                new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(sureMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onResult(true);
                }
            });

            // With a null or empty cancelMsg only the confirm button appears, so callback can only
            // receive true.
            if (!TextUtils.isEmpty(cancelMsg)) {
                builder.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                });
            }

            Dialog dialog = builder.create();
            // Together these stop outside taps and the back key from dismissing the dialog, so it
            // closes only through one of its buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    });
}

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // The ID is read only from API level 3 on. Any failure is printed and leaves androidId
            // at its initial empty value.
            if (Build.VERSION.SDK_INT >= 3) {

                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }
}
