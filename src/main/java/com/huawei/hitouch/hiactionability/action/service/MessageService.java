/*
 * Android bound service whose binder is the MessageBinder built in onCreate, after MessagePipe and
 * ActionAdapter have been initialized. A binding intent with MESSAGE_ACTION can also carry work. A
 * non-empty "msg" extra goes to processMessage, which hands type 1 text to LongTextHandle on a
 * pool thread and type 5 to the binder's decision broadcast. Otherwise, a non-empty "status" extra
 * causes the intent's allowed extras to be rebroadcast as a decision intent.
 */
package com.huawei.hitouch.hiactionability.action.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hiactionability.central.ActionAdapter;
import com.huawei.hitouch.hiactionability.central.dispatcher.DispatcherFactory;
import com.huawei.hitouch.hiactionability.central.message.MessagePipe;
import com.huawei.hitouch.hiactionability.central.text.LongTextHandle;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.threading.ThreadPoolManager2;

import action.ipc.PermissionExitHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MessageService extends Service {
    private static final String MESSAGE_ACTION = "com.huawei.hitouch.message";
    private static final String DECISION_ACTION = "com.huawei.decision.action.EXPRESS";
    /**
     * Only these keys are copied from a binding intent into the rebroadcast decision intent; all
     * other extras are dropped.
     */
    private static final List<String> DECISION_EXTRA_KEYS = Arrays.asList("pocketId", "notifyId", "categary", "status");
    private static final String TAG = "MessageService";
    private MessageBinder mBinder = null;

    /**
     * Result callback whose only effect is logging the result code.
     */
    public static class CallBack extends PermissionExitHelper.Stub {
        @Override // action.ipc.PermissionExitHelper
        public void onResult(int resultCode, String data) throws RemoteException {
            Logger.logInfo(MessageService.TAG, "onResult i " + resultCode);
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        Logger.logDebug(TAG, "on binder");
        // Intents with any other action are not inspected, but they still receive the binder.
        if (intent != null && MESSAGE_ACTION.equals(intent.getAction())) {
            // A missing type defaults to 0, which processMessage reports and otherwise ignores.
            int type = IntentExtraUtils.getIntExtra(intent, "type", 0);
            String message = IntentExtraUtils.getStringExtra(intent, "msg");
            Logger.logDebug(TAG, "get binder type is " + type + " message is " + message);
            if (!TextUtils.isEmpty(message)) {
                processMessage(type, message);
            } else if (!TextUtils.isEmpty(IntentExtraUtils.getStringExtra(intent, "status"))) {
                final Intent decisionIntent = createDecisionIntent(intent);
                // Dispatch runs on a pool thread, so onBind, which runs on the main thread, does
                // not wait for the broadcast.
                ThreadPoolManager2.getInstance().execute(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        DispatcherFactory.getBroadcastDispatcher().dispatch("com.huawei.decision.action.EXPRESS", MessageService.this.getApplicationContext(), decisionIntent);
                    }
                });
            }
        }
        return this.mBinder;
    }

    /**
     * Builds a fresh decision intent rather than reusing the binding intent. For example, extras
     * {status, notifyId, type, msg} become {status, notifyId}.
     */
    private static Intent createDecisionIntent(Intent source) {
        Intent decisionIntent = new Intent();
        decisionIntent.setAction(DECISION_ACTION);
        Bundle extras = source.getExtras();
        if (extras != null) {
            Bundle decisionExtras = new Bundle(extras);
            // Iterates over a HashSet copy of the keys so that removing entries from
            // decisionExtras does not disturb the loop.
            for (String key : new HashSet<>(decisionExtras.keySet())) {
                if (!DECISION_EXTRA_KEYS.contains(key)) {
                    decisionExtras.remove(key);
                }
            }
            decisionIntent.putExtras(decisionExtras);
        }
        return decisionIntent;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        // MessagePipe is initialized first because ActionAdapter.init registers a callback with
        // it. ActionAdapter's init returns early if it has already run, and runs again only after
        // destroy.
        MessagePipe.getInstance().initial(getApplicationContext());
        ActionAdapter.getInstance(getApplicationContext()).init();
        // The binder must exist before onBind, because processMessage uses it for type 5.
        this.mBinder = new MessageBinder(getApplicationContext());
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG, "onDestroy");
        this.mBinder = null;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "ActionService onStartCommand flag: " + flags + " startId: " + startId + " intent: " + (intent == null ? "" : intent.toUri(0)));
        // 2 is the platform's START_NOT_STICKY, so the system does not recreate the service after
        // killing it for a started request.
        return 2;
    }

    /**
     * Type 1 with text is processed by LongTextHandle on the thread pool. Type 5 goes through the
     * binder's JSON-to-broadcast path. Every other type is only reported.
     */
    private void processMessage(int type, String message) {
        Logger.logDebug(TAG, "start sendMessage type is " + type);
        new HiActionReporter().report(type, message);
        if (type != 1) {
            if (type == 5) {
                this.mBinder.sendDecisionMessage(message);
            }
        } else if (!TextUtils.isEmpty(message)) {
            ThreadPoolManager2.getInstance().execute(new LongTextHandle(HiTouchEnvironmentUtil.getAppContext(), message, TAG));
        }
    }
}
