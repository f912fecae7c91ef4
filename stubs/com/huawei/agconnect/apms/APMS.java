// Stand-in for the vendor performance monitor: collects and sends nothing.
package com.huawei.agconnect.apms;

public final class APMS {
    private static final APMS INSTANCE = new APMS();

    private APMS() {
    }

    public static APMS getInstance() {
        return INSTANCE;
    }

    public void setCollectionUrl(String url) {
    }

    public void enableCollection(boolean enable) {
    }

    public void stopCollectCpuAndMemoryData() {
    }
}
