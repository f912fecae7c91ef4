/*
 * Calls a named IServiceCommon method on a registered service by reflection. init records every
 * method the interface declares under its name. dispatch then finds the service by type, checks
 * that the name is recorded, and invokes the method with the list entries as arguments. Any
 * failure comes back as null, the same as a void method's result.
 */
package com.huawei.hitouch.hiactionability.central.dispatcher;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.api.IServiceCommon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDispatcher extends BaseDispatcher {
    private static final String TAG = "MessageDispatcher";
    private static volatile MessageDispatcher sDispatcher = null;
    /**
     * Keyed by method name, so an overloaded name keeps only the last Method that
     * getDeclaredMethods returned.
     */
    private Map<String, Method> mMethodCount = new HashMap<>();

    private MessageDispatcher() {
    }

    private Object dispatchMethod(String methodName, IServiceCommon service, List<Object> params) {
        Object objResult = null;
        // A null list becomes a null argument array, which invoke accepts only for methods that
        // take no parameters.
        Object[] objParams = params == null ? null : params.toArray();
        Method method = this.mMethodCount.get(methodName);
        try {
            // For example, params [context, intent] with name "onReceive" become
            // service.onReceive(context, intent). A count or type mismatch throws
            // IllegalArgumentException, and an exception thrown inside the service arrives wrapped
            // as InvocationTargetException; both are logged and give null.
            objResult = method.invoke(service, objParams);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logger.logError(TAG, "fail to call method methodName:" + methodName);
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "fail to call method :wrong argument exception methodName:" + methodName);
        }
        return objResult;
    }

    public static MessageDispatcher getInstance() {
        if (sDispatcher == null) {
            synchronized (MessageDispatcher.class) {
                if (sDispatcher == null) {
                    sDispatcher = new MessageDispatcher();
                }
            }
        }
        return sDispatcher;
    }

    private void initParamCount() {
        for (Method method : IServiceCommon.class.getDeclaredMethods()) {
            this.mMethodCount.put(method.getName(), method);
        }
    }

    @Override // com.huawei.hitouch.hiactionability.central.dispatcher.BaseDispatcher
    public Object dispatch(int subServiceType, String methodName, List<Object> params) {
        Logger.logDebug(TAG, "type:" + subServiceType + " methodName:" + methodName + " params:" + params);
        // Read only for the error log.
        int size = getServiceMap().size();
        IServiceCommon service = getServiceMap().get(Integer.valueOf(subServiceType));
        if (service == null) {
            Logger.logError(TAG, "dispatch can not get service by type:" + subServiceType + " size:" + size);
            return null;
        } else if (this.mMethodCount.get(methodName) == null) {
            Logger.logError(TAG, "unRegistered methodName:" + methodName);
            return null;
        } else {
            return dispatchMethod(methodName, service, params);
        }
    }

    @Override // com.huawei.hitouch.hiactionability.central.dispatcher.BaseDispatcher
    public void init() {
        initParamCount();
    }
}
