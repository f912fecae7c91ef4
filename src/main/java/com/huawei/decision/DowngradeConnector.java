/*
 * Binds to the decision service with the intent from DataTransformationUtil and exposes the
 * resulting binder interface through getApi. bind and bindSilently both store the
 * ConnectionListener and call bindService. bind also reports a null context, an existing API or a
 * SecurityException to the DecisionListener, while bindSilently only returns false.
 * mServiceConnection sets mApi on connect, clears it on disconnect, and forwards both events to
 * the most recently stored listener. unbind unregisters the same ServiceConnection and clears
 * mApi.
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
public final class DowngradeConnector extends ServiceConnector {
    private static final String TAG = "ServiceConnectionDowngrade";

    /**
     * volatile because it is set in ServiceConnection callbacks on the main thread and read by
     * getApi from other threads.
     */
    private volatile decision.ipc.DecisionService mApi = null;

    /**
     * Replaced on every bind call; only the most recent listener receives connect and disconnect
     * events.
     */
    private ConnectionListener mConnectionListener;

    public DowngradeConnector(Context context) {
        super();
        new ConcurrentHashMap<>();
        new Handler(context.getMainLooper());
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DecisionLog.logInfo(TAG, "connected.");
            // Wraps the binder; mApi stays null until the first connection.
            mApi = decision.ipc.DecisionService.DecisionServiceStub.asInterface(iBinder);
            if (mConnectionListener != null) {
                mConnectionListener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the service goes away. unbindService does not trigger this, which is why
            // unbind clears mApi itself.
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
        // A non-null API means the service is connected, so another bind fails with
        // INIT_FAILED_REENTRANT.
        if (mApi != null) {
            DecisionLog.logWarning(TAG, "decisionApi is not null, should not init again");
            DecisionListener.InitError error = DecisionListener.InitError.INIT_FAILED_REENTRANT;
            l.onError(error.getCode(), error.getMessage());
            return false;
        }
        // Stored before bindService so that onServiceConnected finds the listener.
        this.mConnectionListener = listener;
        Intent decisionIntent = DataTransformationUtil.createDecisionIntent();
        boolean ret;
        try {
            // True means only that the system accepted the request; mApi is set later in
            // onServiceConnected.
            ret = context.bindService(decisionIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            DecisionLog.logInfo(TAG, "ret = " + ret);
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
        // Same reentrancy check as bind, but it returns false without notifying anyone.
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
            // Throws IllegalArgumentException when this connection is not registered, e.g. on a
            // second unbind; mApi is then left as it was.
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
        // Null before connect, after a disconnect and after unbind, so callers must check for it.
        return mApi;
    }
}
