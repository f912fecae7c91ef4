/*
 * Keeps one client-side connection to a remote action service over AIDL and forwards each public
 * call to it. init stores the Context and callback and starts an asynchronous bind.
 * HiActionConnection sets the shared interface field when the system connects, reports connect and
 * disconnect codes to the callback, and wakes callers parked in waitToBinder through a blocking
 * queue. Each proxy method first calls waitToBinder, which can block for up to two seconds, then
 * delegates or throws RemoteException if still unbound. deinit unbinds and drops the connection,
 * and a later call binds again because bindRemote creates a connection whenever none exists.
 */
package com.huawei.hitouch.hiactionability.action.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.IBinder;
import android.os.RemoteException;

import action.ipc.ActionCallback;
import action.ipc.ActionInterface;

import com.huawei.base.log.Logger;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HiActionManager {
    /**
     * Milliseconds that waitToBinder polls the queue before giving up, so any proxy method can
     * block its calling thread for up to this long.
     */
    private static final int BIND_TIME_OUT = 2000;
    private static final String OLD_SERVICE_ACTION = "com.huawei.hiaction.common";
    private static final String OLD_SERVICE_PACKAGENAME = "com.huawei.hiaction";
    private static final int OUT_OF_LENGTH = 512;
    /**
     * Wake-up token offered once per waiter; its value is never read, because waitToBinder only
     * checks whether poll returned null.
     */
    private static final int QUEUE_ELEMENT = 100;
    private static final String SERVICE_ACTION = "com.huawei.hitouch.common";
    private static final String SERVICE_PACKAGENAME = "com.huawei.hitouch";
    private static final String TAG = "HiActionManager";
    /**
     * versionCode at or above which the newer package is bound instead of the old one.
     */
    private static final int VERSION_OF_SUPPORT_BIND = 90002200;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile HiActionManager sHiActionManager;
    /**
     * Set by onServiceConnected and cleared on disconnect or unbind; non-null is the only sign of
     * a live connection the proxies and isConnected use.
     */
    private ActionInterface mHiActionInterface = null;
    private Context mContext = null;
    private HiActionConnection mHiActionConnection = null;
    /**
     * Holds the API version string until a connect overwrites it with the value the service
     * reports.
     */
    private String mServiceVersion = "2.0.6";
    /**
     * Count of callers blocked in waitToBinder; incremented and reset only while holding this
     * object's monitor.
     */
    private int mWaitNumber = 0;
    /**
     * Unbounded by default, so offering tokens does not block; unbindRemote clears it so tokens
     * left over from an earlier connection cannot release later waiters early.
     */
    private BlockingQueue<Integer> mSyncInitQueue = new LinkedBlockingQueue<>();
    /**
     * Set by init; receives HIACTION_SERVICE_CONNECTED and HIACTION_SERVICE_DISCONNECTED.
     */
    private ActionCallback.ActionCallbackStub mServiceBindCallback;

    private HiActionManager() {
        Logger.logDebug(TAG, "instance HiActionManager");
        // Created up front so the first bindRemote has a connection; unbindRemote nulls it and
        // bindRemote makes a fresh one.
        this.mHiActionConnection = new HiActionConnection();
    }

    public class HiActionConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.logInfo(HiActionManager.TAG, "HiAction service Connected");
            // Assigned before the version call so callers checking the field can proceed as soon
            // as the binder arrives.
            HiActionManager.this.mHiActionInterface = ActionInterface.ActionStub.asInterface(iBinder);
            try {
                HiActionManager hiActionManager = HiActionManager.this;
                // An IPC call. If it or the callback throws RemoteException, the catch skips the
                // wake-up loop and waiters fall back to their two-second timeout.
                hiActionManager.mServiceVersion = hiActionManager.mHiActionInterface.getVersion();
                Logger.logDebug(HiActionManager.TAG, "HiAction ServiceVersion: " + HiActionManager.this.mServiceVersion);
                if (HiActionManager.this.mServiceBindCallback != null) {
                    HiActionManager.this.mServiceBindCallback.onResult(HiActionManagerConstants.HIACTION_SERVICE_CONNECTED, null);
                }
                // Uses the same monitor as waitToBinder's recheck and increment, so each caller
                // either sees the interface already set or is counted before this loop runs.
                // Example: with three callers counted, three tokens are offered, each poll takes
                // one, and the count returns to 0.
                synchronized (HiActionManager.this) {
                    // Wake every caller blocked in waitToBinder
                    for (int i = 0; i < HiActionManager.this.mWaitNumber; i++) {
                        Logger.logInfo(HiActionManager.TAG, "SyncInitQueue.offer");
                        if (HiActionManager.this.mSyncInitQueue.offer(QUEUE_ELEMENT)) {
                            Logger.logDebug(HiActionManager.TAG, "offer success");
                        } else {
                            Logger.logDebug(HiActionManager.TAG, "offer error");
                        }
                    }
                    HiActionManager.this.mWaitNumber = 0;
                }
            } catch (RemoteException e) {
                Logger.logError(HiActionManager.TAG, "RemoteException");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.logInfo(HiActionManager.TAG, "HiAction service Disconnected");
            try {
                // With the field cleared, the next proxy call goes through waitToBinder and
                // bindRemote again. The connection object stays registered, so the system can call
                // onServiceConnected again if the service comes back.
                HiActionManager.this.mHiActionInterface = null;
                if (HiActionManager.this.mServiceBindCallback != null) {
                    Logger.logInfo(HiActionManager.TAG, "mServiceBindCallback != null");
                    HiActionManager.this.mServiceBindCallback.onResult(HiActionManagerConstants.HIACTION_SERVICE_DISCONNECTED, null);
                }
            } catch (RemoteException e) {
                Logger.logError(HiActionManager.TAG, "RemoteException");
            }
        }
    }

    /**
     * Picks the old or new service, builds an explicit intent and binds. Before init, mContext is
     * null and it only logs, so any waiting caller times out.
     */
    private void bindRemote() {
        Logger.logInfo(TAG, "enter bindRemote");
        Context context = this.mContext;
        if (context == null) {
            Logger.logError(TAG, "Context is null, HiAction Service does not init");
            return;
        }
        // Falls back to the old service unless the check below passes. Example: if the newer
        // package is missing (NameNotFoundException) or its versionCode is below the threshold,
        // the intent targets OLD_SERVICE_ACTION in OLD_SERVICE_PACKAGENAME.
        String action = OLD_SERVICE_ACTION;
        String packageName = OLD_SERVICE_PACKAGENAME;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(SERVICE_PACKAGENAME, 0);
                // Recent enough HiTouch builds host the service themselves
                if (packageInfo != null && packageInfo.versionCode >= VERSION_OF_SUPPORT_BIND) {
                    action = SERVICE_ACTION;
                    packageName = SERVICE_PACKAGENAME;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logInfo(TAG, "can not find hitouch apk");
        }
        Intent intent = new Intent(action);
        // Setting the package makes the intent explicit, which Android requires for bindService.
        intent.setPackage(packageName);
        // Rebuilds the connection after unbindRemote has cleared it, which is how calls made after
        // deinit can bind again.
        if (this.mHiActionConnection == null) {
            Logger.logInfo(TAG, "bindRemote, hiaction connection is null, get new one");
            this.mHiActionConnection = new HiActionConnection();
        }
        // BIND_AUTO_CREATE starts the service if it is not running. The returned boolean is not
        // inspected, so a bind that cannot start only shows up as waiters timing out.
        this.mContext.bindService(intent, this.mHiActionConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    /**
     * Lazily creates the single shared instance; the lock is taken only while the field is still
     * null.
     */
    public static final HiActionManager getInstance() {
        if (sHiActionManager == null) {
            synchronized (HiActionManager.class) {
                if (sHiActionManager == null) {
                    sHiActionManager = new HiActionManager();
                }
            }
        }
        return sHiActionManager;
    }

    /**
     * Acts only while a connection exists, so repeated deinit calls after the first only log.
     * mContext is kept for a later bind.
     */
    private void unbindRemote() {
        Logger.logInfo(TAG, "unbindRemote");
        Context context = this.mContext;
        if (context == null) {
            Logger.logError(TAG, "Context is null, can not unbind");
            return;
        }
        HiActionConnection hiActionConnection = this.mHiActionConnection;
        if (hiActionConnection != null) {
            Logger.logInfo(TAG, "mHiActionConnection is not null, unbind");
            context.unbindService(hiActionConnection);
            this.mHiActionInterface = null;
            this.mHiActionConnection = null;
            // Drops undelivered tokens so they cannot let a waiter through before a new connect.
            this.mSyncInitQueue.clear();
        }
    }

    /**
     * Makes sure a bind is requested and parks the caller until onServiceConnected offers a token
     * or the timeout passes. Callers must still check the interface afterwards, because it returns
     * quietly on timeout or interrupt.
     */
    private void waitToBinder() {
        if (this.mHiActionInterface != null) {
            Logger.logInfo(TAG, "interface is not null, return");
            return;
        }
        try {
            // Requests a bind whenever the interface is missing, which also covers recovery after
            // a disconnect or deinit.
            bindRemote();
            synchronized (this) {
                // Checks again under the lock because the connect callback may have set the
                // interface after the first check. Returning here avoids counting a waiter that no
                // loop would wake.
                if (this.mHiActionInterface != null) {
                    return;
                }
                this.mWaitNumber++;
            }
            Logger.logInfo(TAG, "trying to generate result, waitNumber now is:" + this.mWaitNumber);
            // Blocks for at most BIND_TIME_OUT ms; a token taken here means a connect happened.
            Integer numPoll = this.mSyncInitQueue.poll(BIND_TIME_OUT, TimeUnit.MILLISECONDS);
            StringBuilder sb = new StringBuilder();
            sb.append("finish to generate result");
            Logger.logInfo(TAG, sb.toString());
            // A null poll result means the timeout passed; the proxy method then finds the
            // interface null and throws RemoteException.
            if (numPoll == null) {
                Logger.logInfo(TAG, "bind service failed or timeout");
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait in the same way as a timeout.
            Logger.logError(TAG, "waitToBinder InterruptedException,waitNumber now is:" + this.mWaitNumber);
        }
    }

    /**
     * Each proxy method follows this pattern. It waits for the binder, then reads the field once
     * into a local, so a disconnect that clears it between the null check and the call cannot
     * cause a NullPointerException.
     */
    public int addItem(int cardType, String cardData) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.addItem(cardType, cardData);
        }
        // Reached when no connection was made within the wait, including when init was never
        // called.
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    public void bindOtherPhone(String phoneNumber, String verificationCode, ActionCallback actionCallback) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.bindOtherPhone(phoneNumber, verificationCode, actionCallback);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    /**
     * Releases the binding; init does not need to be called again, because the next proxy call
     * binds with the stored Context.
     */
    public void deinit() {
        Logger.logDebug(TAG, "deinit");
        unbindRemote();
    }

    public int deleteItem(int cardType, String id) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.deleteItem(cardType, id);
        }
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    public void enableCard(String packageName, int type, int enable) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.enableCard(packageName, type, enable);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    public void enableCloudSync(int type, int enable) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.enableCloudSync(type, enable);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    public void getCardsUrl(Point[] points, String requestParams, ActionCallback actionCallback) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.getCardsUrl(points, requestParams, actionCallback);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    public int getCount(int type) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.getCount(type);
        }
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    public String getDetail(int type, String id) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.getDetail(type, id);
        }
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    public void getDetailAsync(int type, boolean isLatest, String id, ActionCallback actionCallback) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.getDetailAsync(type, isLatest, id, actionCallback);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    public String getList(int type, String json) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.getList(type, json);
        }
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    public void getListAsync(int type, boolean isLatest, String json, ActionCallback actionCallback) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.getListAsync(type, isLatest, json, actionCallback);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    public void getPhoneV2(ActionCallback actionCallback) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.getPhoneV2(actionCallback);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    public String getProperty(String key) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.getProperty(key);
        }
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    public int getTypeEnable(String packageName, int type) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.getTypeEnable(packageName, type);
        }
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    /**
     * Asks the service live, unlike mServiceVersion, which is only refreshed on connect.
     */
    public String getVersion() throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.getVersion();
        }
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    public int ignoreUpdate(int type, String scene, String id) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.ignoreUpdate(type, scene, id);
        }
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    /**
     * requireNonNull throws NullPointerException before any state changes. The method returns
     * without waiting for the connection, which proxy calls wait for themselves. Calling it again
     * replaces the callback and Context and requests another bind.
     */
    public void init(Context context, ActionCallback.ActionCallbackStub actionCallbackStub) {
        Logger.logDebug(TAG, "init");
        Objects.requireNonNull(actionCallbackStub, "callback is null");
        this.mServiceBindCallback = actionCallbackStub;
        this.mContext = context;
        bindRemote();
    }

    /**
     * Only reads the field; it neither binds nor waits, so it stays false until the asynchronous
     * connect completes.
     */
    public boolean isConnected() {
        return this.mHiActionInterface != null;
    }

    public void releaseResource(String extra) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.releaseResource(extra);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    public void sendVerifyCode(String packageName, String phoneNumber, String phoneMCC, ActionCallback actionCallback) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.sendVerifyCode(packageName, phoneNumber, phoneMCC, actionCallback);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    public int setProperty(String key, String value) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            return actionInterface.setProperty(key, value);
        }
        throw new RemoteException("Connection is null, init HiActionManager first");
    }

    public void unbindPhone(ActionCallback actionCallback) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.unbindPhone(actionCallback);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }

    public void unbindPhoneByNum(String phoneNum, ActionCallback actionCallback) throws RemoteException {
        waitToBinder();
        ActionInterface actionInterface = this.mHiActionInterface;
        if (actionInterface != null) {
            actionInterface.unbindPhoneByNum(phoneNum, actionCallback);
        } else {
            throw new RemoteException("Connection is null, init HiActionManager first");
        }
    }
}
