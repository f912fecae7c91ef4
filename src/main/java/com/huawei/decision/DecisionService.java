package com.huawei.decision;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * decision service sdk interface
 */
public interface DecisionService {
    /**
     * static method to create decision service SDK
     *
     * @param context       context
     * @param serviceIntent service intent
     * @param listener      initial listener
     */
    static void createSdk(Context context, Intent serviceIntent, DecisionListener listener) {
        // A null listener aborts without any report; a null context is reported as
        // INIT_FAILED_INVALID_PARAMS.
        final String tag = "DecisionServiceSdk";
        DecisionLog.logInfo(tag, "create start");
        if (listener == null) {
            DecisionLog.logError(tag, "sdkListener is null in create");
            return;
        }
        if (context == null) {
            DecisionLog.logError(tag, "context is null in create");
            DecisionListener.InitError error = DecisionListener.InitError.INIT_FAILED_INVALID_PARAMS;
            listener.onError(error.getCode(), error.getMessage());
            return;
        }
        // Each call builds a new instance, which is handed to onConnected once the service is
        // bound.
        DecisionServiceImpl decisionService = new DecisionServiceImpl(context);
        decisionService.create(serviceIntent, listener);
    }

    /**
     * execute event
     *
     * @param category        category
     * @param id              id
     * @param requestArgs     request
     * @param callback        callback
     * @param timeoutInMillis timeout
     * @return boolean
     */
    @Deprecated
    boolean executeEvent(String category, String id, Map<String, Object> requestArgs,
                         DecisionCallback callback,
                         long timeoutInMillis);

    /**
     * release
     */
    void release();
}
