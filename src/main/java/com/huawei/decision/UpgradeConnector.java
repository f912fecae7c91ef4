/*
 * Holds the binding to the decision service when the decision app declares support for version
 * three, and exposes the binder interface through getApi. bind and bindSilently share one
 * ServiceConnection and both store the ConnectionListener before calling bindService. bind reports
 * a null context, a repeat bind or a SecurityException to the DecisionListener; bindSilently just
 * returns false. The connection callbacks set or clear mApi and forward onConnect and onDisconnect
 * to the stored listener. unbind unregisters the connection and clears mApi.
 */
package com.huawei.decision;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import java.util.concurrent.ConcurrentHashMap;

import com.huawei.decision.data.DataTransformationUtil;

/**
 * service connector
 */
public final class UpgradeConnector extends ServiceConnector {
    private static final String TAG = "ServiceConnectionUpgrade";

    /**
     * volatile so that threads calling getApi see the value set by the ServiceConnection callbacks
     * on the main thread.
     */
    private volatile decision.ipc.DecisionService mApi = null;

    /**
     * Overwritten by each bind or bindSilently; earlier listeners stop receiving events.
     */
    private ConnectionListener mConnectionListener;

    UpgradeConnector(Context context) {
        super();
        new ConcurrentHashMap<>();
        new Handler(context.getMainLooper());
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DecisionLog.logInfo(TAG, "connected.");
            // Converts the binder into the service interface that DeprecatedClient calls
            // requestDecision on.
            mApi = decision.ipc.DecisionService.DecisionServiceStub.asInterface(iBinder);
            if (mConnectionListener != null) {
                mConnectionListener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared first, so a listener reacting to onDisconnect already sees a null API.
            mApi = null;
            if (mConnectionListener != null) {
                mConnectionListener.onDisconnect();
            }
            DecisionLog.logInfo(TAG, "disconnect.");
        }
    };

    /**
     * bind decision service
     *
     * @param context  context
     * @param l        listener
     * @param listener OnConnectListener
     * @return true if bind decision service success
     */
    @Override
    boolean bind(Context context, DecisionListener l, ConnectionListener listener) {
        DecisionLog.logInfo(TAG, "bind start");
        if (context == null) {
            DecisionLog.logWarning(TAG, "context is null in bind");
            DecisionListener.InitError error = DecisionListener.InitError.INIT_FAILED_INVALID_PARAMS;
            l.onError(error.getCode(), error.getMessage());
            return false;
        }
        // The connection is already live, so a repeat bind is refused with INIT_FAILED_REENTRANT.
        if (mApi != null) {
            DecisionLog.logWarning(TAG, "decisionApi is not null, should not init again");
            DecisionListener.InitError error = DecisionListener.InitError.INIT_FAILED_REENTRANT;
            l.onError(error.getCode(), error.getMessage());
            return false;
        }
        // Must be set before bindService, since the connect callback reads it.
        this.mConnectionListener = listener;
        Intent decisionIntent = DataTransformationUtil.createDecisionIntent();
        boolean ret;
        try {
            // BIND_AUTO_CREATE starts the service if needed; the connection itself arrives later
            // through mServiceConnection.
            ret = context.bindService(decisionIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            DecisionLog.logInfo(TAG, "bind ret = " + ret);
        } catch (SecurityException ex) {
            DecisionLog.logError(TAG, "SecurityException in bindService");
            DecisionListener.InitError error = DecisionListener.InitError.INIT_FAILED_UNKNOWN;
            l.onError(error.getCode(), error.getMessage());
            return false;
        }

        return ret;
    }

    /**
     * bindSilently
     *
     * @param context  context
     * @param listener ConnectionListener
     * @return true if bind decision service success
     */
    @Override
    boolean bindSilently(Context context, ConnectionListener listener) {
        DecisionLog.logDebug(TAG, "bind start");
        // Returns false when already connected; callers of bindSilently get no error callback.
        if (mApi != null) {
            DecisionLog.logWarning(TAG, "decisionApi is not null, should not init again");
            return false;
        }
        this.mConnectionListener = listener;
        Intent decisionIntent = DataTransformationUtil.createDecisionIntent();
        boolean ret;
        try {
            ret = context.bindService(decisionIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            DecisionLog.logInfo(TAG, "ret = " + ret);
        } catch (SecurityException ex) {
            DecisionLog.logError(TAG, "SecurityException in bindService");
            return false;
        }
        return ret;
    }

    /**
     * unbind decision service
     *
     * @param context context
     * @return true if unbind decision service success
     */
    @Override
    boolean unbind(Context context) {
        if (context == null) {
            DecisionLog.logWarning(TAG, "context is null in unbind");
            return false;
        }
        try {
            // Throws IllegalArgumentException if the connection is not registered; the catch
            // returns false and keeps mApi.
            context.unbindService(mServiceConnection);
            mApi = null;
            return true;
        } catch (IllegalArgumentException e) {
            DecisionLog.logError(TAG, "IllegalArgumentException in disconnect");
            return false;
        }
    }

    @Override
    decision.ipc.DecisionService getApi() {
        // May be null at any time the service is not connected.
        return mApi;
    }
}
