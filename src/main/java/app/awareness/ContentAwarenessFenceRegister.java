/*
 * Registers a content-awareness fence with the awareness service, connecting to the service first
 * when needed. register stores the fence, listener, optional broadcast intent and fence id in
 * fields and lazily creates the manager. It then either dispatches right away when already
 * connected, or calls connectService, whose onConnected callback dispatches using those same
 * stored fields. registerFence sends the trigger to a named service when no intent is given,
 * otherwise to a broadcast PendingIntent, and reports the dispatch outcome with the fence id.
 */
package app.awareness;

import android.app.PendingIntent;
import android.content.Intent;

import com.huawei.base.log.Logger;
import com.huawei.hiai.awareness.client.AwarenessManager;
import com.huawei.hiai.awareness.client.AwarenessRequest;
import com.huawei.hiai.awareness.client.AwarenessServiceConnection;
import com.huawei.hiai.awareness.client.OnResultListener;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;

public class ContentAwarenessFenceRegister {
    /**
     * 未提供 intent 时，CA 栅栏绑定的服务
     */
    private static final String TAKO_BUBBLE_SERVICE
            = "com.huawei.hitouch.synovo.bubble.TklBubbleService";
    private static final String TAG = "ContentAwarenessFenceRegisterImpl";

    /**
     * 栅栏触发时发送的广播 intent，为空时改为绑定服务
     */
    private Intent intent;

    private volatile AwarenessManager awarenessManager;

    private FenceWrapper fenceInfo;

    private OnResultListener.Stub resultListener;

    private volatile boolean connected;

    private volatile boolean connecting;

    private String fenceId;

    /**
     * 将intent 转换成 PendingIntent
     *
     * @param intent intent
     * @param fenceInfo 栅栏信息，其 hashCode 作为请求码
     * @return PendingIntent
     */
    private PendingIntent createPendingIntent(Intent intent, FenceWrapper fenceInfo) {
        // The request code is fenceInfo.hashCode(), so fences with different hash codes get
        // separate PendingIntents, while a matching one is reused with its extras replaced because
        // of FLAG_UPDATE_CURRENT.
        return PendingIntent.getBroadcast(BaseAppUtil.getAppContext(),
                fenceInfo.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Synchronized together with the connecting flag, so a second register that arrives while a
     * bind is pending returns here instead of binding twice.
     */
    private synchronized void connectService() {
        if (connecting) {
            return;
        }
        connecting = true;
        Logger.logInfo(TAG, "connect CA service begin");
        boolean bound = awarenessManager.connectService(new AwarenessServiceConnection() {
            @Override
            public void onConnected() {
                connected = true;
                connecting = false;
                // Uses whatever fields the most recent register call stored, so if register ran
                // again during the pending connection, the newest fence is the one registered.
                registerFence();
                Logger.logInfo(TAG, "connect CA success");
            }

            @Override
            public void onDisconnected() {
                connected = false;
                connecting = false;
                Logger.logInfo(TAG, "CA connection break up");
            }
        });
        // A failed bind produces no callback to clear connecting, so it is reset here to let a
        // later register retry.
        if (!bound) {
            connecting = false;
        }
    }

    private void registerFence() {
        Logger.logInfo(TAG, "register CA fence");
        try {
            AwarenessRequest request;
            if (intent == null) {
                Logger.logInfo(TAG, "register CA fence with bind service");
                request = AwarenessRequest
                        .registerFence(fenceInfo.getFence(), TAKO_BUBBLE_SERVICE)
                        .addOnResultListener(resultListener);
            } else {
                Logger.logInfo(TAG, "register CA fence with pending intent");
                request = AwarenessRequest
                        .registerFence(fenceInfo.getFence(), createPendingIntent(intent, fenceInfo))
                        .addOnResultListener(resultListener);
            }
            boolean dispatch = awarenessManager.dispatch(request);
            // The report is sent whether dispatch succeeded or failed, but not when building or
            // dispatching throws.
            new FenceReporter().reportFenceEvent(dispatch, fenceId);
            if (dispatch) {
                Logger.logInfo(TAG, "register success");
            }
        } catch (RuntimeException e) {
            Logger.logInfo(TAG, "registerFence failed");
        }
    }

    public void disconnect() {
        if (awarenessManager != null) {
            awarenessManager.disconnectService();
            // connected is left as is here; only onDisconnected clears it.
            connecting = false;
            Logger.logInfo(TAG, "disConnectCaService");
        } else {
            Logger.logInfo(TAG, "AwarenessManager is null, disConnectCaService fail");
        }
    }

    /**
     * fenceInfo must be non-null, since registerFence calls getFence and hashCode on it.
     */
    public void register(FenceWrapper fenceInfo, OnResultListener.Stub listener, Intent intent,
                         String fenceId) {
        this.fenceInfo = fenceInfo;
        this.resultListener = listener;
        this.intent = intent;
        this.fenceId = fenceId;

        if (awarenessManager == null) {
            awarenessManager = new AwarenessManager(BaseAppUtil.getAppContext());
        }

        if (connected) {
            registerFence();
            return;
        }
        connectService();
    }
}
