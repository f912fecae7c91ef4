/*
 * Common base for the dispatchers: it keeps a map from integer service type to an IServiceCommon,
 * filled by registerService and emptied by unRegisterService. It also has two dispatch hooks that
 * return null unless a subclass overrides them, and subclasses build their own routing tables in
 * init.
 */
package com.huawei.hitouch.hiactionability.central.dispatcher;

import android.content.Context;
import android.content.Intent;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.api.IServiceCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDispatcher {
    private static final String TAG = "BaseDispatcher";

    /**
     * Keyed by service type, so registering the same type again replaces the earlier service.
     */
    private Map<Integer, IServiceCommon> mServiceMap = new HashMap<>();

    public Map<Integer, IServiceCommon> getServiceMap() {
        return this.mServiceMap;
    }

    /**
     * The default returns null, which callers cannot tell apart from a failed dispatch.
     */
    public Object dispatch(int subServiceType, String methodName, List<Object> params) {
        return null;
    }

    public Object dispatch(String action, Context context, Intent intent) {
        return null;
    }

    public void registerService(int serviceType, IServiceCommon service) {
        Logger.logDebug("BaseDispatcher", "registerService type:" + serviceType + " service:" + service);
        this.mServiceMap.put(serviceType, service);
        Logger.logDebug("BaseDispatcher", "Service array size:" + this.mServiceMap.size());
    }

    public void unRegisterService(int serviceType) {
        Logger.logDebug("BaseDispatcher", "unRegisterService type: " + serviceType);
        this.mServiceMap.remove(serviceType);
    }

    public abstract void init();
}
