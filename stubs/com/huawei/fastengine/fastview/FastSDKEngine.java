// Stand-in for the vendor quick-app engine: it never initializes or downloads; its version is that of the engine
// package on the device (com.huawei.fastapp), NOT_INSTALLED without it.
package com.huawei.fastengine.fastview;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public final class FastSDKEngine {
    /** Version reported when the engine is not installed. */
    public static final int NOT_INSTALLED = -1;
    /** Result code for "engine not available". */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private FastSDKEngine() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void initialize(Application application, InitCallback callback) {
        if (callback != null) {
            callback.onResult(ERROR_NOT_AVAILABLE);
        }
    }

    public static int getVersion(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo("com.huawei.fastapp", 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return NOT_INSTALLED;
        }
    }

    public static void downloadEngine(Context context, String url, DownloadCallback callback) {
        if (callback != null) {
            callback.onResult(ERROR_NOT_AVAILABLE);
        }
    }

    public interface InitCallback {
        void onResult(int resultCode);
    }

    public interface DownloadCallback {
        void onResult(int resultCode);
    }
}
