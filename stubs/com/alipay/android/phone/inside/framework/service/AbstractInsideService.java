// Stand-in for the base of the payment SDK plugin services.
package com.alipay.android.phone.inside.framework.service;

public abstract class AbstractInsideService implements IInsideService {
    @Override
    public abstract Object execute(Object arguments) throws Exception;
}
