/*
 * Process-wide singleton that binds to a service class in the com.huawei.hitouch package and keeps
 * the AIDL interface it returns. init stores the context and starts an auto-create binding. The
 * ServiceConnection sets the interface on connect and forwards events to an optional callback, and
 * isConnected reports whether an interface is held. On disconnect it clears the interface and
 * rebinds with the stored context; destroy unbinds and clears. Only instance creation is locked,
 * and the instance fields are read and written without synchronization.
 */
package com.huawei.hitouch.hitouchsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.IHiTouchInterface;

public class HiTouchManager {
    private static final String TAG = "HiTouchManager";
    private static final Object LOCK = new Object();
    /**
     * volatile lets double-checked locking in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile HiTouchManager sHiTouchManager;
    private Context mContext;
    private IHiTouchInterface mHiTouchInterface;
    private ServiceBinderCallback mServiceBinderCallback;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.logInfo(HiTouchManager.TAG, "onServiceConnected");
            HiTouchManager.this.mHiTouchInterface = IHiTouchInterface.Stub.asInterface(iBinder);
            if (HiTouchManager.this.mServiceBinderCallback != null) {
                HiTouchManager.this.mServiceBinderCallback.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.logInfo(HiTouchManager.TAG, "onServiceDisconnected");
            // Rebinds only if a connection had been made, so a disconnect while the interface is
            // already null triggers no new init.
            if (HiTouchManager.this.mHiTouchInterface != null) {
                HiTouchManager.this.mHiTouchInterface = null;
                // The one-argument init leaves mServiceBinderCallback unchanged, so a callback
                // registered earlier still receives later connection events.
                HiTouchManager.this.init(HiTouchManager.this.mContext);
            }
            if (HiTouchManager.this.mServiceBinderCallback != null) {
                HiTouchManager.this.mServiceBinderCallback.onServiceDisconnected();
            }
        }
    };

    public interface ServiceBinderCallback {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public static final HiTouchManager getInstance() {
        if (sHiTouchManager == null) {
            synchronized (LOCK) {
                if (sHiTouchManager == null) {
                    sHiTouchManager = new HiTouchManager();
                }
            }
        }
        return sHiTouchManager;
    }

    public void destroy() {
        // mContext is null when init has never run, or when the last init received null.
        if (this.mContext == null) {
            Logger.logError(TAG, "Context is null, HiTouch Service does not init");
            return;
        }
        this.mContext.unbindService(this.mServiceConnection);
        this.mHiTouchInterface = null;
    }

    public void init(Context context) {
        // The context is stored before the null check, so init(null) also drops an earlier
        // context, and destroy then returns early.
        this.mContext = context;
        if (context == null) {
            Logger.logError(TAG, "context is invalid");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.huawei.hitouch", "com.huawei.hitouch.HiTouchService");
        intent.putExtra("start_method", "start from binder");
        // BIND_AUTO_CREATE starts the service if it is not running, and BIND_IMPORTANT raises its
        // priority. The bindService result is not checked, so connection state is known only
        // through the callbacks and isConnected.
        this.mContext.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    public boolean isConnected() {
        return this.mHiTouchInterface != null;
    }

    public void init(Context context, ServiceBinderCallback serviceBinderCallback) {
        this.mContext = context;
        if (context == null) {
            Logger.logError(TAG, "context is invalid");
            return;
        }
        // A null callback is accepted and is skipped by the null checks in the connection
        // callbacks.
        this.mServiceBinderCallback = serviceBinderCallback;
        Intent intent = new Intent();
        intent.setClassName("com.huawei.hitouch", "com.huawei.hitouch.HiTouchService");
        intent.putExtra("start_method", "start from binder");
        this.mContext.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }
}
