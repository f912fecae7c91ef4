// Stand-in for a pay-code plugin service: there is no pay-code service, so it does nothing and
// returns no result.
package com.alipay.android.phone.inside.barcode.plugin.service;

import com.alipay.android.phone.inside.framework.service.AbstractInsideService;

public class GenCodeService extends AbstractInsideService {
    @Override
    public Object execute(Object arguments) {
        return null;
    }
}
