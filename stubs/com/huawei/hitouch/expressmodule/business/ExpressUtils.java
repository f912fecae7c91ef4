// Stand-in for the express module: it is not on this machine, so tracking through it is declined
// (1) and the caller collects the item the normal way.
package com.huawei.hitouch.expressmodule.business;

import android.content.Context;

public final class ExpressUtils {
    private ExpressUtils() {
    }

    public static int trackExpressForIntelligent(Context context, String data) {
        return 1;
    }
}
