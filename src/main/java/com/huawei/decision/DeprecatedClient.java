/*
 * Sends legacy decision requests to the remote service and enforces a timeout for each call.
 * dispatchEvent flattens the arguments into an ArrayMap and gives
 * DecisionServiceImpl.dispatchMessage a function that runs executeCall against the connector.
 * executeCall wraps the caller's callback in a relay whose mNext points to it and records the
 * caller in mPendingCalls, keyed by its toString. It then posts a timeout on a main-looper
 * Handler, with the relay as the token. For timed calls, whichever of result or timeout comes
 * first removes the pending entry and shuts off the other path.
 */
package com.huawei.decision;

import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.ArrayMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Deprecated client
 */
public class DeprecatedClient {
    private static final String EXTRA_ID = "id";

    private static final String EXTRA_CATEGORY = "category";

    private static final String TAG = "DeprecatedClient";

    private final DecisionServiceImpl mClient;

    /**
     * Holds the caller's callback only for calls that have both a callback and a positive timeout.
     * While a key is present, a second request with the same callback is refused.
     */
    private ConcurrentHashMap<String, DecisionCallback> mPendingCalls = new ConcurrentHashMap<>();

    private Handler mHandler;

    DeprecatedClient(DecisionServiceImpl client) {
        this.mClient = client;
        // Timeout tasks run on the context's main looper.
        mHandler = new Handler(mClient.getContext().getMainLooper());
    }

    private DecisionCallback createCallback(final String callId) {
        return new DecisionCallback() {
            @Override
            public void onDecisionResult(Map decisionResult) throws RemoteException {
                // Removing the entry and the pending timeout first means no later onTimeout for
                // this call.
                if (callId != null) {
                    // The token is this relay object, the same one passed to postAtTime in
                    // scheduleTimeout.
                    mHandler.removeCallbacksAndMessages(this);
                    mPendingCalls.remove(callId);
                }
                if (null != mNext) {
                    mNext.onDecisionResult(decisionResult);
                }
            }
        };
    }

    private boolean executeCall(String category, ArrayMap<String, Object> event, DecisionCallback callback,
                                long timeoutInMillis,
                                ServiceConnector connector) {
        String callId = callback != null ? callback.toString() : null;
        // Refuses a request whose callback still has a pending timed call.
        if (callId != null && mPendingCalls.get(callId) != null) {
            DecisionLog.logError(TAG, "The same event in calllist " + category);
            return false;
        }
        DecisionCallback cb = createCallback(callId);
        cb.setNext(callback);
        // A null callback or a timeout of zero or less skips both registration and the timeout,
        // but the relay is still sent.
        if (callback != null && timeoutInMillis > 0) {
            mPendingCalls.put(callId, callback);
            scheduleTimeout(timeoutInMillis, callId, cb);
        }

        decision.ipc.DecisionService decisionApi = connector.getApi();
        if (decisionApi == null) {
            // Returns false without sending; any timeout scheduled above still stays posted.
            return false;
        }
        try {
            decisionApi.requestDecision(event, cb);
            return true;
        } catch (Exception e) {
            DecisionLog.logError(TAG, "Exception in execute event");
            return false;
        }
    }

    private static ArrayMap<String, Object> buildEventMap(
            String category, String id, Map<String, Object> extras) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        if (extras != null) {
            arrayMap.putAll(extras);
        }
        // Written after the extras are copied, so these keys replace same-named extras. Example:
        // id "a" with category "a" gives {id: "a"}; category "b" adds category: "b".
        arrayMap.put(EXTRA_ID, id != null ? id : "");
        if (category != null && !category.equals(id)) {
            arrayMap.put(EXTRA_CATEGORY, category);
        }
        return arrayMap;
    }

    private Boolean executeBoxed(String category, ArrayMap eventArray, DecisionCallback callback,
                                 long timeoutInMillis, ServiceConnector connector) {
        return executeCall(category, eventArray, callback, timeoutInMillis, connector);
    }

    private void removeCall(DecisionCallback callback, String callId) {
        // Detaches the caller from the relay, so a result that arrives after the timeout is
        // dropped.
        callback.reset();
        TimeoutListener cancelTask = mPendingCalls.remove(callId);
        // Null when the result already removed the entry; onTimeout then does not fire.
        if (cancelTask != null) {
            cancelTask.onTimeout();
        }
    }

    private void scheduleTimeout(long timeoutInMillis, final String callId, final DecisionCallback callback) {
        // Uses uptime; e.g. a 3000 ms timeout is posted for uptimeMillis() + 3000, with the relay
        // as the token.
        mHandler.postAtTime(() -> removeCall(callback, callId), callback,
                SystemClock.uptimeMillis() + timeoutInMillis);
    }

    /**
     * dispatch Event
     *
     * @param category        category
     * @param jobClient       id
     * @param jobData         extra event data
     * @param callback        callback
     * @param timeoutInMillis timeoutInMillis
     * @return true if bind decision service sucess
     */
    protected boolean dispatchEvent(String category, String jobClient, Map<String, Object> jobData,
                                    DecisionCallback callback,
                                    long timeoutInMillis) {
        ArrayMap<String, Object> obj = buildEventMap(category, jobClient, jobData);
        return mClient.dispatchMessage(conn -> executeBoxed(category, obj, callback, timeoutInMillis, conn), callback);
    }
}
