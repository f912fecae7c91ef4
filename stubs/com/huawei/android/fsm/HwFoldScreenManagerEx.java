// Stand-in for the ROM fold-screen manager: a device that does not fold.
package com.huawei.android.fsm;

public class HwFoldScreenManagerEx {
    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean isFoldable() {
        return false;
    }

    public static int getFoldableState() {
        return 0;
    }

    public static int getDisplayMode() {
        return 0;
    }

    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        return false;
    }

    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        return false;
    }
}
