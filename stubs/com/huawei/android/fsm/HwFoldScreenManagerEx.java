// Stand-in for the ROM fold-screen manager: a device that does not fold, unless the system property
// "fold.standin.mode" gives the display mode of a foldable one (e.g. 3: folded, on its cover screen).
package com.huawei.android.fsm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HwFoldScreenManagerEx {
    public static final String PROPERTY = "fold.standin.mode";

    private static final List<FoldDisplayModeListener> LISTENERS = new CopyOnWriteArrayList<>();

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean isFoldable() {
        return System.getProperty(PROPERTY) != null;
    }

    public static int getFoldableState() {
        return 0;
    }

    public static int getDisplayMode() {
        return Integer.getInteger(PROPERTY, 0);
    }

    /** The stand-in device changes its display mode (folds or unfolds) and tells the registered listeners. */
    public static void changeDisplayMode(int displayMode) {
        System.setProperty(PROPERTY, String.valueOf(displayMode));
        for (FoldDisplayModeListener listener : LISTENERS) {
            listener.onScreenDisplayModeChange(displayMode);
        }
    }

    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        return isFoldable() && LISTENERS.add(listener);
    }

    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        return LISTENERS.removeIf(registered -> registered == listener);
    }
}
