/*
 * Client side of an AIDL link to a remote directive interaction service. connect binds it, and
 * getVersionCode, log and sendCommand then call through the binder stored by onServiceConnected;
 * each returns -1 while no binder is held or when the call throws. connected comes from the
 * bindService result under lock, while service is set and cleared by the connection callbacks, and
 * isConnected needs both. sendCommand wraps the caller's callback. A result and an optional
 * main-thread timeout each remove the pending entry, and the timeout also stops a later result
 * from being forwarded.
 */
package com.huawei.dis;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.dis.ipc.DirectiveInteractionService;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DisClient {
    private static final String TAG = "DisClient";

    private final Object lock = new Object();
    /**
     * Set from the bindService result, and set to false only by disconnect or by a failed bind.
     */
    private volatile boolean connected;
    private Context context;
    private String packageName;
    /**
     * Volatile because it is read outside the lock by every remote call.
     */
    private volatile DirectiveInteractionService service;
    private Handler handler;
    /**
     * Caller callbacks waiting for a result or a timeout; entries are added only by calls with a
     * callback and a positive timeout.
     */
    private ConcurrentHashMap<String,DisResultCallback> pendingCallbacks;
    /**
     * Keeps keys distinct when the same callback object is passed to several sendCommand calls.
     */
    private final AtomicLong callSeq = new AtomicLong();
    private DisConnectionListener listener;

    // 连接状态监听类
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,IBinder iBinder) {
            Log.i(TAG,"Dis service connected.");
            connected = true;
            service = DirectiveInteractionService.Stub.asInterface(iBinder);
            if (listener != null) {
                listener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // connected is left as it is, so isConnected turns false through service alone.
            // Android does not call this method after an explicit unbindService.
            service = null;
            Log.i(TAG,"Dis service disconnect.");
            if (listener != null) {
                listener.onDisconnect();
            }
        }
    };


    /**
     * With a null context every field stays unset, so connect and disconnect return false and,
     * since no binder is ever stored, the other calls return -1.
     */
    public DisClient(Context context) {
        if (context == null) {
            Log.w(TAG,"context is null in construct method");
            return;
        }
        this.context = context;
        packageName = context.getPackageName();
        pendingCallbacks = new ConcurrentHashMap<>(10);
        // Timeouts are posted to the main looper, so onTimeout runs on the main thread.
        handler = new Handler(context.getMainLooper());
        Log.i(TAG,"Dis sdk version is 1.0.0");
    }

    // 打印调用信息
    private void logCall(String methodName) {
        Log.i(TAG,String.format(Locale.ENGLISH,"start to call %s function, caller is %s", methodName,packageName));
    }

    public boolean connect(DisConnectionListener callback) {
        logCall("connect");
        // 没有context,或者已经绑定业务，不需要连接
        if (context == null || service != null) {
            Log.w(TAG,"context is null or disApi is not null");
            return false;
        }
        // Checking connected and binding under one lock makes a concurrent second call see the
        // first call's result instead of binding again.
        synchronized (lock) {
            if (connected) {
                Log.w(TAG,"DIS service has been bound, no need to rebind");
                return connected;
            }
            // The listener is replaced only when a bind is attempted; an early return keeps the
            // previous one.
            listener = callback;
            Intent intent = new Intent();
            intent.setPackage("com.huawei.recsys");
            intent.setAction("com.huawei.recsys.dis.action.BIND_DIS_SERVICE");
            intent.setComponent(new ComponentName("com.huawei.recsys",
                    "com.huawei.dis.service.DirectiveInteractionService"));
            try {
                // True only means the bind request was accepted. The binder arrives later in
                // onServiceConnected, so service can still be null right after this returns true.
                connected = context.bindService(intent,connection,Context.BIND_AUTO_CREATE);
                Log.i(TAG,"DIS bindService ret=" + connected);
            } catch (SecurityException e) {
                // connected stays false on this path, so the method returns false.
                Log.e(TAG,"SecurityException in bindService");
            }
            return connected;
        }
    }

    public boolean disconnect() {
        logCall("disconnect");
        if (context == null) {
            Log.w(TAG,"context is null");
            return false;
        }
        synchronized (lock) {
            // 没有连接
            if (!connected) {
                Log.w(TAG,"Dis service is not connecting with current process in disconnect");
                return false;
            }
            // 解绑
            try {
                // If this throws IllegalArgumentException, connected and service stay as they
                // were.
                context.unbindService(connection);
                connected = false;
                service = null;
                return true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG,"IllegalArgumentException in disconnect");
                return false;
            }
        }
    }

    public int getVersionCode() {
        logCall("getVersionCode");
        // 没有连接，返回-1
        if (service == null) {
            Log.w(TAG,"Dis service is not connecting with current process in getVersion");
            return -1;
        }
        try {
            return service.getVersionCode();
        } catch (Exception e) {
            Log.e(TAG, "Exception in getVersionCode");
            return -1;
        }
    }

    /**
     * Stays false between a successful connect and onServiceConnected, because both the flag and
     * the binder are needed.
     */
    public boolean isConnected() {
        logCall("hasConnected");
        return service != null && connected;
    }

    public int log(String data) {
        logCall("log");
        // 没有连接，返回-1
        if (service == null) {
            Log.w(TAG,"Dis service is not connecting with current process in log");
            return -1;
        }
        // 数据为空，返回-1
        if (TextUtils.isEmpty(data)) {
            Log.w(TAG,"Log data is null");
            return -1;
        }
        try {
            // The service's return value is passed through unchanged, and -1 is also used here for
            // local failures.
            return service.processText(data);
        } catch (Exception e) {
            Log.e(TAG, "Exception in log");
            return -1;
        }
    }

    public int sendCommand(int command,String data,DisResultCallback callback,long timeout) {
        logCall("sendCommand");
        if (service == null) {
            Log.w(TAG, "Dis service is not connecting with current process in sendCommand");
            return -1;
        }
        // 创建回调
        String key = callback != null ? callback.toString() + "#" + callSeq.incrementAndGet() : null;
        // The key is built from the callback and a sequence number: a callback whose toString is
        // "Cb@1f", on the third call with a callback, gives "Cb@1f#3". A null callback gives a
        // null key and is never tracked. The service calls this wrapper, which forwards to
        // whatever mResultCallback holds at that moment.
        DisResultCallback lcCallback = new DisResultCallback() {
            @Override
            public void onResult(int sceneCode,int result,String data)
                    throws RemoteException {
                // 移除
                if (key != null) {
                    pendingCallbacks.remove(key);
                }
                // 回调给业务
                DisResultCallback resultCallback = mResultCallback;
                if (resultCallback != null) {
                    resultCallback.onResult(sceneCode,result,data);
                }
            }
        };
        lcCallback.setResultCallback(callback);
        // 超时处理
        if (callback != null && timeout > 0) {
            // Without a callback and a positive timeout, the result is still forwarded but no
            // timeout is set.
            pendingCallbacks.put(key,callback);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the result already removed the key, this finds nothing and onTimeout is
                    // not called. Otherwise it clears the forwarding first, so a late result is
                    // dropped.
                    DisResultCallback resultCallback = pendingCallbacks.remove(key);
                    if (resultCallback != null) {
                        lcCallback.clearResultCallback();
                        resultCallback.onTimeout();
                    }
                }
            },timeout);
        }
        try {
            // If this throws, the timeout already posted still runs and calls onTimeout.
            return service.registerCallback(command,data,lcCallback);
        } catch (Exception e) {
            Log.e(TAG, "Exception in sendCommand");
            return -1;
        }
    }
}
