/*
 * Reads text, dimensions and colors from EnviromentUtil's package context. When no package context
 * has been set, it returns an empty string, 0 or Color.BLACK instead.
 */
package com.huawei.scanner.touch.util;

import android.content.Context;
import android.graphics.Color;

public class ResourceUtil {
    private static final String TAG = ResourceUtil.class.getSimpleName();

    public static String getText(int id) {
        Context context = EnviromentUtil.getPackageContext();
        if (context == null) {
            return "";
        }
        // getText throws Resources.NotFoundException for an unknown id; any styling is dropped by
        // the conversion to a plain String.
        return context.getResources().getText(id).toString();
    }

    public static int getDimensionPixelSize(int id) {
        Context context = EnviromentUtil.getPackageContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        Context context = EnviromentUtil.getPackageContext();
        if (context == null) {
            return Color.BLACK;
        }
        return context.getResources().getColor(id);
    }
}
