// Stand-in for the HiAI vision plugin manager: no plugin service is on this device.
package com.huawei.hiai.vision.internal;

import com.huawei.hiai.pdk.pluginservice.IPluginService;

public final class HwVisionManagerPlugin {
    private static final HwVisionManagerPlugin INSTANCE = new HwVisionManagerPlugin();

    private HwVisionManagerPlugin() {
    }

    public static HwVisionManagerPlugin getInstance() {
        return INSTANCE;
    }

    /** Null: there is no plugin service. */
    public IPluginService getPluginService() {
        return null;
    }
}
