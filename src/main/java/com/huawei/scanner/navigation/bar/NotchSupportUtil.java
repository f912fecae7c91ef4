/*
 * Handles notch and cutout layout, with two separate sources of notch height. getNotchSize asks
 * HwNotchSizeUtil at run time and falls back to the status bar height. getNotchHeight instead
 * reads a comma-separated size string from DeviceConfig, which the static block parses once into
 * notchSizes. enableDisplayCutout lets an Activity or Dialog window draw into the short-edge
 * cutout, and applyNotchPadding pads a view by getNotchSize on its top or left edge.
 */
package com.huawei.scanner.navigation.bar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.OrientationController2;
import com.huawei.scanner.common2.DeviceConfig;

/**
 * 刘海屏屏幕适配工具
 */
public class NotchSupportUtil {
    /**
     * Read once when the class loads; an empty or null value means there is no notch
     * configuration.
     */
    private static final String notchSizeConfig = DeviceConfig.getNotchSize();

    /**
     * Field initialisers run before the static block below in source order, so this null does not
     * overwrite the parsed array.
     */
    private static int[] notchSizes = null;

    /**
     * 开启全屏显示，允许内容区域延伸进刘海区域显示
     *
     * @param context 窗口对象
     */
    public static <T extends Window.Callback> void enableDisplayCutout(T context) {
        if (context == null) {
            return;
        }
        Window window = null;
        if (context instanceof Activity) {
            window = ((Activity) context).getWindow();
        }
        if (context instanceof Dialog) {
            window = ((Dialog) context).getWindow();
        }
        // Only Activity and Dialog supply a window here; any other Window.Callback returns with no
        // change.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(layoutParams);
    }

    /**
     * 设置view在刘海屏上的边距
     *
     * @param view view
     */
    public static void applyNotchPadding(View view) {
        if (view == null) {
            return;
        }
        final Context context = view.getContext();
        final int notchSize = getNotchSize(context);
        // Tablets always get top padding; on other devices an orientation value of 0 gets left
        // padding and any other value top padding.
        if (ScreenUtil.isTablet()) {
            view.setPadding(0, notchSize, 0, 0);
        } else if (OrientationController2.getOrientation() == 0) {
            view.setPadding(notchSize, 0, 0, 0);
        } else {
            view.setPadding(0, notchSize, 0, 0);
        }
    }

    /**
     * 获取刘海/状态栏高度
     *
     * @param context 上下文
     * @return 刘海区域尺寸
     */
    public static int getNotchSize(Context context) {
        if (context == null) {
            return 0;
        }
        int notchHeight;
        if (HwNotchSizeUtil.hasNotchInScreen()) {
            // 获取刘海高度
            int[] notchSize = HwNotchSizeUtil.getNotchSize();
            // Index 1 of the returned array is taken as the height; a shorter array or a
            // non-positive value falls back to the status bar height.
            notchHeight = notchSize.length >= 2 ? notchSize[1] : 0;
            if (notchHeight <= 0) {
                notchHeight = ScreenUtil.getStatusBarHeight(context);
            }
        } else {
            // 获取状态栏高度
            notchHeight = ScreenUtil.getStatusBarHeight(context);
        }
        // Checked before the special tablet branch, so with no measurable notch or status bar even
        // that model gets 0 rather than 32 dp.
        if (notchHeight <= 0) {
            return 0;
        }

        // 平板上的特殊机型使用固定的32dp高度
        if (ScreenUtil.isTablet() && ScreenUtil.isSpecialModel()) {
            return ScreenUtil.convertDpToPx(32.0F);
        }
        return notchHeight;
    }

    public static int getNotchHeight() {
        // Returns 0 without a config, or when parsing failed and left notchSizes null.
        if (!hasNotchConfig() || notchSizes == null) {
            Logger.logDebug("HwNotchSupportUtil", "getNotchHeight is 0 !!!");
            return 0;
        }
        Logger.logDebug("HwNotchSupportUtil", "getNotchHeight : " + notchSizes[1]);
        // For the config "10,80,20,30" this returns 80.
        return notchSizes[1];
    }

    public static boolean hasNotchConfig() {
        return !TextUtils.isEmpty(notchSizeConfig);
    }

    static {
        try {
            if (hasNotchConfig()) {
                String[] notchSplit = notchSizeConfig.split(",");
                // Fewer than four fields is rejected, so "10,80" leaves notchSizes null.
                if (notchSplit.length < 4) {
                    Logger.logError("HwNotchSupportUtil", "hw_notch_size config error");
                    notchSizes = null;
                } else {
                    notchSizes = new int[notchSplit.length];
                    for (int i = 0; i < notchSizes.length; i += 1) {
                        // Each field must be a plain integer; a field such as " 80" with a space
                        // throws, and the catch below resets the array.
                        notchSizes[i] = Integer.parseInt(notchSplit[i]);
                    }
                }
            }
        } catch (NumberFormatException e) {
            Logger.logError("HwNotchSupportUtil", "hw_notch_size config NumberFormatException");
            // Drops any partly filled array, so getNotchHeight reports 0 instead of reading
            // partial values.
            notchSizes = null;
        }
    }
}
