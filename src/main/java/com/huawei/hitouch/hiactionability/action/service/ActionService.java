/*
 * Runs an Android service that, when created, builds one outer binder and starts the shared
 * ActionAdapter. It then gives that binder only to bind requests whose intent action equals
 * HIACTION_OUTER_ACTION. When destroyed it unregisters the dispatcher broadcast and drops the
 * binder. The other lifecycle callbacks mostly log and defer to the base class.
 */
package com.huawei.hitouch.hiactionability.action.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.contentsensor.common.BinderCallback;
import com.huawei.hitouch.hiactionability.central.ActionAdapter;
import com.huawei.hitouch.hiactionability.central.dispatcher.DispatcherFactory;

import action.ipc.PermissionExitHelper;

public class ActionService extends Service {
    private static final String HIACTION_OUTER_ACTION = "com.huawei.hitouch.common";
    private static final String TAG = "ActionService";
    /**
     * Reassigned with the singleton each time getActionAdapter runs.
     */
    private ActionAdapter mActionAdapter = null;
    private HiActionOuterBinder mOuterBinder = null;

    private void finalizeModule() {
        DispatcherFactory.unRegisterBroadcast(this);
    }

    /**
     * Fetches the adapter from ActionAdapter.getInstance on every call and stores it in
     * mActionAdapter before returning it.
     */
    private ActionAdapter getActionAdapter() {
        this.mActionAdapter = ActionAdapter.getInstance(this);
        return this.mActionAdapter;
    }

    /**
     * init runs before initService. The callback only logs, so a failed service start leaves this
     * service running.
     */
    private void initModule() {
        getActionAdapter().init();
        getActionAdapter().initService(new BinderCallback() {
            public void onFail() {
                Logger.e(ActionService.TAG, "onFail");
            }

            public void onSuccess() {
                Logger.i(ActionService.TAG, "onSuccess");
            }
        });
    }

    /**
     * A null intent or any other action returns null, which refuses the bind. Every matching bind
     * gets the same binder instance made in onCreate.
     */
    public IBinder onBind(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        if (TextUtils.equals(HIACTION_OUTER_ACTION, action)) {
            Logger.d(TAG, "ActionService onBind outer binder");
            return this.mOuterBinder;
        }
        Logger.w(TAG, "unknow action");
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Logger.w(TAG, "ActionService oncreate start");
        // The binder is built before initModule, so onBind, which the system calls after onCreate,
        // always has a binder to return.
        this.mOuterBinder = new HiActionOuterBinder(this);
        initModule();
    }

    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "ActionService onDestroy");
        finalizeModule();
        // Cleared after teardown, so a late onBind would return null.
        this.mOuterBinder = null;
    }

    public void onRebind(Intent intent) {
        if (intent != null) {
            // The base class is called only with a non-null intent; the log line below still
            // prints "null" for that case.
            super.onRebind(intent);
        }
        Logger.d(TAG, "ActionService onRebind intent: " + (intent == null ? "null" : intent.toUri(0)));
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionService onStartCommand flag: ");
        sb.append(flags);
        sb.append(" startId: ");
        sb.append(startId);
        sb.append(" intent: ");
        String str = "";
        // A null intent is logged as an empty string rather than its URI.
        sb.append(intent == null ? str : intent.toUri(0));
        Logger.d(TAG, sb.toString());
        // START_NOT_STICKY
        return 2;
    }

    public boolean onUnbind(Intent intent) {
        if (intent != null) {
            String tag = TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("ActionService onUnbind intent: ");
            sb.append(intent.toUri(0));
            Logger.d(tag, sb.toString());
            return super.onUnbind(intent);
        }
        Logger.d(TAG, "ActionService onUnbind intent: null");
        // For a null intent the base class is skipped and false is returned directly.
        return false;
    }

    /**
     * Stub whose result callback only logs resultCode and ignores data.
     */
    public static class CallBack extends PermissionExitHelper.Stub {
        public void onResult(int resultCode, String data) throws RemoteException {
            Logger.i(ActionService.TAG, "onResult i " + resultCode);
        }
    }
}
