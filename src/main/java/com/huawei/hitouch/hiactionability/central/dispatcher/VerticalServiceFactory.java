/*
 * Maps a service type to its service singleton, with 1 and 2 the only types that have one, and
 * initialises those services with a shared action helper and the app context.
 */
package com.huawei.hitouch.hiactionability.central.dispatcher;

import android.content.Context;

import com.huawei.hitouch.digestmodule.DigestAbility;
import com.huawei.hitouch.expressmodule.api.ExpressAbility;
import com.huawei.hitouch.hitouchcommon.common.api.IActionCommon;
import com.huawei.hitouch.hitouchcommon.common.api.IServiceCommon;

public class VerticalServiceFactory {
    private static IActionCommon mIActionCommon = null;

    private VerticalServiceFactory() {
    }

    public static IServiceCommon getSubService(int serviceType) {
        if (serviceType == 1) {
            return ExpressAbility.getInstance();
        }
        if (serviceType != 2) {
            return null;
        }
        return DigestAbility.getInstance();
    }

    public static void init(IActionCommon actionCommon, Context appContext) {
        mIActionCommon = actionCommon;
        // Scans types 0 to 19, so only types 1 and 2 get init here; a type above 19 added to
        // getSubService would be skipped.
        for (int serviceType = 0; serviceType < 20; serviceType++) {
            IServiceCommon service = getSubService(serviceType);
            if (service != null) {
                service.init(mIActionCommon, appContext);
            }
        }
    }
}
