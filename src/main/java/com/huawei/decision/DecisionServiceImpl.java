/*
 * Client of the decision service that picks a connector once, at construction, from a metadata
 * flag in the decision app. create calls connect under mLock, which binds with the caller's
 * DecisionListener and sets or clears mIsBound from the connector's ConnectionListener callbacks.
 * executeEvent passes requests to DeprecatedClient, which calls back into dispatchMessage with a
 * function to run against the connector. When the client is not bound, launchDecision starts
 * bindSilently, and a pool thread waits up to 65 ms on a semaphore released by onConnect before
 * applying the function. release unbinds and clears mIsBound.
 */
package com.huawei.decision;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * decision service sdk implementation
 */
public class DecisionServiceImpl implements DecisionService {
    private static final String TAG = "DecisionServiceImpl";

    /**
     * Guards connect, dispatchMessage and release, so that the mIsBound check and the bind,
     * dispatch or unbind that follows it run as one step.
     */
    private final Object mLock = new Object();

    private Context mContext;

    private String mPackageName;

    /**
     * Set from connector callbacks and read on caller and pool threads, hence volatile. It is true
     * only between onConnect and either onDisconnect or a successful unbind.
     */
    private volatile boolean mIsBound;

    private ServiceConnector mConnector;

    private DeprecatedClient mDeprecatedClient;

    /**
     * sdk for decision service
     *
     * @param context context
     */
    public DecisionServiceImpl(Context context) {
        this.mContext = context;
        mPackageName = context.getPackageName();
        mConnector = createConnector(context);
        // DeprecatedClient calls getContext() to build its main-looper Handler, so mContext must
        // be assigned before this line.
        mDeprecatedClient = new DeprecatedClient(this);
        DecisionLog.logInfo(TAG, "sdk version is 3.0.0");
    }

    private void connect(final DecisionListener listener) {
        synchronized (mLock) {
            // A second create while bound fails with INIT_FAILED_REENTRANT instead of binding
            // again.
            if (mIsBound) {
                DecisionLog.logWarning(TAG, "decision service has been bound, no need to rebind");
                DecisionListener.InitError error = DecisionListener.InitError.INIT_FAILED_REENTRANT;
                listener.onError(error.getCode(), error.getMessage());
                return;
            }

            // The logged value only says whether bindService accepted the request; onConnected
            // reaches the listener later, through onConnect.
            DecisionLog.logInfo(TAG,
                    "create result:" + mConnector.bind(mContext, listener, new ServiceConnector.ConnectionListener() {
                        @Override
                        public void onConnect() {
                            DecisionLog.logInfo(TAG, "OnConnectListener onConnect");
                            mIsBound = true;
                            listener.onConnected(DecisionServiceImpl.this);
                        }

                        @Override
                        public void onDisconnect() {
                            DecisionLog.logInfo(TAG, "OnConnectListener onDisconnect");
                            // Loss of the service is reported as INIT_FAILED_UNKNOWN to the same
                            // listener that received onConnected.
                            mIsBound = false;
                            DecisionListener.InitError error = DecisionListener.InitError.INIT_FAILED_UNKNOWN;
                            listener.onError(error.getCode(), error.getMessage());
                        }
                    }));
        }
    }

    private static ServiceConnector createConnector(Context context) {
        // The flag is false when the package or its metadata key is missing, which selects
        // DowngradeConnector.
        if (isSupportVersionThree(context)) {
            return new UpgradeConnector(context);
        }
        // return downgrade version
        return new DowngradeConnector(context);
    }

    /**
     * get isSupportVersionThree value from decision apk AndroidManifest.xml
     *
     * @param context context
     * @return support or not
     */
    private static boolean isSupportVersionThree(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean isSupportVersionThree = false;
        try {
            ApplicationInfo decisionApkInfo
                    = packageManager.getApplicationInfo("com.huawei.recsys",
                    PackageManager.GET_META_DATA);
            Bundle metaData;
            if (decisionApkInfo != null && (metaData = decisionApkInfo.metaData) != null) {
                // getBoolean returns false when the key is absent.
                isSupportVersionThree = metaData.getBoolean("isSupportVersionThree");
            }
            DecisionLog.logInfo(TAG, "isSupportVersionThree value is:" + isSupportVersionThree);
        } catch (PackageManager.NameNotFoundException e) {
            DecisionLog.logError(TAG, "decision app name not found");
        }
        return isSupportVersionThree;
    }

    private void dispatchAfterWait(final Function<ServiceConnector, Boolean> function, final TimeoutListener listener,
                                   Semaphore semaphore) {
        awaitConnection(function, listener, semaphore);
    }

    private void launchDecision(final Function<ServiceConnector, Boolean> function, final TimeoutListener listener) {
        DecisionLog.logDebug(TAG, "launchDecision start");
        if (mConnector == null) {
            DecisionLog.logWarning(TAG, "serviceConnection is null");
            mConnector = createConnector(mContext);
        }
        // Already bound, so the function runs at once; its Boolean result is not used on this
        // path.
        if (mIsBound) {
            function.apply(mConnector);
            return;
        }

        DecisionLog.logDebug(TAG, "start rebind");
        // A fair semaphore with zero permits: the waiting thread can pass only after onConnect
        // releases one.
        final Semaphore semaphore = new Semaphore(0, true);
        // The result of bindSilently is not checked; if no connection follows, the waiting thread
        // times out.
        mConnector.bindSilently(mContext, new ServiceConnector.ConnectionListener() {
            @Override
            public void onConnect() {
                DecisionLog.logInfo(TAG, "OnConnectListener onConnect in launchDecision");
                mIsBound = true;
                semaphore.release();
            }

            @Override
            public void onDisconnect() {
                DecisionLog.logInfo(TAG, "OnConnectListener onDisconnect in launchDecision");
                mIsBound = false;
            }
        });
        // The wait runs on the async pool, so the caller, which holds mLock inside
        // dispatchMessage, is not held for up to 65 ms.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> dispatchAfterWait(function, listener, semaphore));
    }

    private void logCall(String method) {
        DecisionLog.logDebug(TAG,
                String.format(Locale.ENGLISH, "call %s, caller is %s", method, mPackageName));
    }

    private void awaitConnection(final Function<ServiceConnector, Boolean> function, final TimeoutListener listener,
                                 Semaphore semaphore) {
        DecisionLog.logInfo(TAG, "lock tryAcquire");
        boolean isAquire = false;
        try {
            // An interrupt leaves isAquire false, so it is handled the same way as a timeout.
            isAquire = semaphore.tryAcquire(65L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            DecisionLog.logError(TAG, "InterruptedException in connect decision service");
        }
        if (!isAquire) {
            DecisionLog.logWarning(TAG, "connect decision service timeout");
            if (listener != null) {
                // The listener is the caller's DecisionCallback, so its onTimeout runs on the pool
                // thread.
                listener.onTimeout();
            }
            return;
        }
        // Checked again because onDisconnect may have cleared the flag after the permit was
        // released.
        if (mIsBound) {
            DecisionLog.logInfo(TAG, "rebind decision success, start dispatch");
            function.apply(mConnector);
        }
    }

    /**
     * execute event
     *
     * @param category        category
     * @param id              id
     * @param requestArgs     request
     * @param callback        callback
     * @param timeoutInMillis timeout
     * @return True if success
     */
    @Override
    public boolean executeEvent(String category, String id, Map<String, Object> requestArgs,
                                DecisionCallback callback,
                                long timeoutInMillis) {
        logCall("executeEvent");
        if (mDeprecatedClient == null) {
            DecisionLog.logWarning(TAG, "deprecatedClient is null in executeEvent");
            return false;
        }
        // True means only that the request was sent or that a rebind was started; see
        // dispatchMessage.
        return mDeprecatedClient.dispatchEvent(category, id, requestArgs, callback, timeoutInMillis);
    }

    /**
     * create decision service SDK
     *
     * @param serviceIntent ignored property
     * @param listener      initial listener
     */
    void create(Intent serviceIntent, DecisionListener listener) {
        logCall("create");
        if (listener == null) {
            DecisionLog.logError(TAG, "sdkListener is null so do not listen");
            return;
        }
        if (mContext == null) {
            DecisionLog.logWarning(TAG, "context is null in create decision sdk");
            DecisionListener.InitError error = DecisionListener.InitError.INIT_FAILED_INVALID_PARAMS;
            listener.onError(error.getCode(), error.getMessage());
            return;
        }
        if (mConnector == null) {
            DecisionLog.logWarning(TAG, "serviceConnection is null in create decision sdk");
            DecisionListener.InitError error = DecisionListener.InitError.INIT_FAILED_INVALID_PARAMS;
            listener.onError(error.getCode(), error.getMessage());
        } else {
            // Errors from binding reach the listener inside connect or the connector's bind.
            connect(listener);
        }
    }

    /**
     * dispatch message
     *
     * @param function listener
     * @param listener OnTimeoutListener
     * @return true if bind decision service success
     */
    boolean dispatchMessage(Function<ServiceConnector, Boolean> function, TimeoutListener listener) {
        if (mConnector == null) {
            DecisionLog.logWarning(TAG, "serviceConnection is null in dispatchMessage");
            return false;
        }
        synchronized (mLock) {
            if (mIsBound) {
                DecisionLog.logInfo(TAG, "service is binded, dispatch message start");
                // When bound, this returns the function's own result. For example,
                // DeprecatedClient returns false when the API object is null or the remote call
                // throws.
                return function.apply(mConnector);
            } else {
                launchDecision(function, listener);
            }
        }
        // On the rebind path this returns true before the function has run.
        return true;
    }

    Context getContext() {
        return mContext;
    }

    @Override
    public void release() {
        logCall("release");
        if (mContext == null) {
            DecisionLog.logWarning(TAG, "context is null in release");
            return;
        }
        synchronized (mLock) {
            // Only logs; the unbind is still attempted.
            if (!mIsBound) {
                DecisionLog.logWarning(TAG, "decision service is not connecting with current process in disconnect");
            }
            if (mConnector == null) {
                return;
            }
            // If unbind returns false, for instance because the connection was not registered,
            // mIsBound stays as it was.
            if (mConnector.unbind(mContext)) {
                DecisionLog.logInfo(TAG, "serviceConnection unbind finish");
                mIsBound = false;
            }
        }
    }
}
