package com.huawei.scanner.mode.main.config;

/**
 * State of the bottom tab row that its layouts read: how many tabs there are and which one is
 * selected. Tabs before the selected one are the leading tabs.
 */
public final class BottomTabLayoutConfig {
    private static int itemCount;

    private static int selectedIndex;

    private BottomTabLayoutConfig() {
    }

    /**
     * The index is kept within the tab count; with no tabs it is 0.
     */
    public static synchronized void setTabState(int count, int index) {
        itemCount = Math.max(count, 0);
        selectedIndex = itemCount == 0 ? 0 : Math.min(Math.max(index, 0), itemCount - 1);
    }

    public static synchronized int getItemCount() {
        return itemCount;
    }

    public static synchronized int getSelectedIndex() {
        return selectedIndex;
    }

    public static synchronized int getLeadingTabCount() {
        return selectedIndex;
    }
}
