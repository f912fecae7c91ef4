// Stand-in for a payment SDK plugin service.
package com.alipay.android.phone.inside.framework.service;

public interface IInsideService {
    Object execute(Object arguments) throws Exception;
}
