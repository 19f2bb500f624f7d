// Stand-in for Pangle: initialization, which keeps the app's context for the banners it builds.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PAGSdk {
    private static volatile Context context;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(final Context context, final PAGConfig config, final PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.appId)) {
                    callback.fail(1, "no app id");
                    return;
                }
                PAGSdk.context = context.getApplicationContext();
                callback.success();
            }
        });
    }

    /** The context given at a successful init, or null before it. */
    public static Context getContext() {
        return context;
    }
}
