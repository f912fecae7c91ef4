/*
 * Exposes seed deletion as a plugin service by delegating to the shared OtpManager instance.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;

/**
 * deleteSeed
 */
public class DeleteSeedService extends AbstractInsideService {
    @Override
    public final Object execute(Object arguments) throws Exception {
        OtpManager.getInstance().deleteSeed();
        // Callers get no result value back.
        return null;
    }
}
