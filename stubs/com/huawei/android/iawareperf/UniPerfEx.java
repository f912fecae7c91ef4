// Stand-in for the ROM performance hint service: hints are accepted and ignored.
package com.huawei.android.iawareperf;

public class UniPerfEx {
    private static final UniPerfEx INSTANCE = new UniPerfEx();

    public static UniPerfEx getInstance() {
        return INSTANCE;
    }

    public int uniPerfEvent(int eventId, String extra, int[] payload) {
        return 0;
    }
}
