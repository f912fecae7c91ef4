// Stand-in for the vendor dynamic feature installer: all features ship in the app, nothing to install.
package com.huawei.hms.feature.dynamicinstall;

import android.content.Context;

public final class FeatureCompat {
    private FeatureCompat() {
    }

    public static boolean install(Context context) {
        return true;
    }
}
