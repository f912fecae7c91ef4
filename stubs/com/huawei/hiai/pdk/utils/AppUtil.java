// Stand-in for the HiAI plugin kit app helper: reads application meta-data.
package com.huawei.hiai.pdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Optional;

public final class AppUtil {
    private AppUtil() {
    }

    public static Optional<String> getMetaData(Context context, String packageName, String key) {
        if (context == null || packageName == null || key == null) {
            return Optional.empty();
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return Optional.empty();
            }
            return Optional.of(String.valueOf(metaData.get(key)));
        } catch (PackageManager.NameNotFoundException e) {
            return Optional.empty();
        }
    }
}
