// Stand-in for the vendor native address finder: not present, so no address is found.
package com.huawei.tmr.util;

public final class TMRManagerProxy {
    private TMRManagerProxy() {
    }

    /** Null: no address positions. */
    public static int[] getAddress(String text) {
        return null;
    }
}
