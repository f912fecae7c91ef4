package com.huawei.scanner.mode.main.bottomtab;

import com.huawei.scanner.mode.main.config.BottomTabLayoutConfig;
import com.huawei.scanner.navigation.bar.ScreenUtil;

/**
 * Spreads the bottom tabs over the row width: a fixed margin on each side and equal spacing
 * between the tab icons. Example: width 1080, margin 24dp = 66px at density 2.75, 5 icons of
 * 100px give a spacing of (1080 - 132 - 500) / 4 = 112.
 */
public final class BottomTabLayoutHelper {
    private static final float SIDE_MARGIN_DP = 24.0F;

    private BottomTabLayoutHelper() {
    }

    public static int getItemCount() {
        return BottomTabLayoutConfig.getItemCount();
    }

    public static int getSideMargin(int width) {
        return Math.min(ScreenUtil.convertDpToPx(SIDE_MARGIN_DP), Math.max(width, 0) / 2);
    }

    /**
     * 0 when there are fewer than two tabs or the icons do not fit.
     */
    public static int getItemSpacing(int width, int iconWidth) {
        int count = getItemCount();
        if (count < 2) {
            return 0;
        }
        int free = width - 2 * getSideMargin(width) - count * iconWidth;
        return Math.max(free / (count - 1), 0);
    }
}
