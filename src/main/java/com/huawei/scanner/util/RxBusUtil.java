package com.huawei.scanner.util;

import com.huawei.scanner.rxbus.RxBus;

/**
 * Hands the bus of the capture translate to the translate result screen: one slot for the normal
 * launcher, one for the security launcher.
 */
public final class RxBusUtil {
    private static RxBus sBus;

    private static RxBus sSecurityBus;

    private RxBusUtil() {
    }

    public static synchronized RxBus getRxBus() {
        return sBus;
    }

    public static synchronized void setBus(RxBus bus) {
        sBus = bus;
    }

    public static synchronized RxBus getRxBusSecurity() {
        return sSecurityBus;
    }

    public static synchronized void setSecurityBus(RxBus bus) {
        sSecurityBus = bus;
    }
}
