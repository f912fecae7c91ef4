// Stand-in for the ROM build information: a plain Android build with no ROM API level and no
// device ids.
package com.huawei.android.os;

public class BuildEx {
    public static class VERSION {
        public static final int EMUI_SDK_INT = 0;
    }

    public static String getUDID() {
        return "";
    }

    public static String getHarmonyUDID() {
        return "";
    }
}
