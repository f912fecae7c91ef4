/*
 * Delivers JSON messages to callbacks registered per destination action. Callbacks sit in a static
 * map of lists guarded by one lock. dispatchMessage parses the text, packs its two fields into an
 * Intent, and runs a copy of the matching list under a second lock that also guards the stored
 * application context. Callbacks get a null context until initial succeeds, and again after
 * doFinalize.
 */
package com.huawei.hitouch.hiactionability.central.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.api.IMessagePipeCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessagePipe {
    /**
     * Static, but locked through the singleton's mLockCallBack; each list holds a given callback
     * once per action.
     */
    private static final ArrayMap<String, List<IMessagePipeCallback>> CALLBACK_MAP = new ArrayMap<>();
    private static final String TAG = "MessagePipe";
    private static MessagePipe sMessagePipe = new MessagePipe();
    private Context mContext = null;
    private final Object mLockCallBack = new Object();
    /**
     * Guards mContext, so a delivery in progress never sees it change and doFinalize waits for
     * that delivery to finish.
     */
    private final Object mLockInit = new Object();

    private MessagePipe() {
    }

    private List<IMessagePipeCallback> getCallbacks(String destAction) {
        // Returns a copy so callbacks run without holding mLockCallBack and can register or
        // unregister during delivery without disturbing the loop.
        List<IMessagePipeCallback> messagePipeCallbacks = new ArrayList<>();
        synchronized (this.mLockCallBack) {
            List<IMessagePipeCallback> callbacks = CALLBACK_MAP.get(destAction);
            if (callbacks != null) {
                for (IMessagePipeCallback callback : callbacks) {
                    messagePipeCallbacks.add(callback);
                }
            } else {
                Logger.logWarn(TAG, "callbacks is null!");
            }
        }
        return messagePipeCallbacks;
    }

    private void doCallback(String destAction, Intent intent) {
        List<IMessagePipeCallback> callbackList = getCallbacks(destAction);
        synchronized (this.mLockInit) {
            for (IMessagePipeCallback callback : callbackList) {
                callback.onPush(this.mContext, intent);
            }
        }
    }

    public static MessagePipe getInstance() {
        return sMessagePipe;
    }

    public void initial(Context appContext) {
        synchronized (this.mLockInit) {
            // Only the first non-null context is kept; later calls do nothing until doFinalize
            // resets it.
            if (!(appContext == null || this.mContext != null)) {
                Logger.logInfo(TAG, "MessagePipe is initializing now.");
                // Stores the application context, not the context that was passed in.
                this.mContext = appContext.getApplicationContext();
            }
        }
    }

    public void doFinalize() {
        Logger.logInfo(TAG, "MessagePipe is finalizing now.");
        synchronized (this.mLockInit) {
            this.mContext = null;
        }
    }

    public void dispatchMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Logger.logDebug(TAG, "msg invalid.");
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            // Missing fields default to empty strings. For example,
            // {"destaction":"a","message":"hi"} yields extras message "hi" and destaction "a",
            // delivered to callbacks registered for "a"; text with no destaction goes to callbacks
            // registered under the empty string.
            String dstActionMsg = "";
            if (json.has("destaction")) {
                dstActionMsg = json.getString("destaction");
            }
            String message = "";
            if (json.has("message")) {
                message = json.getString("message");
            }
            Intent intent = new Intent();
            intent.putExtra("message", message);
            intent.putExtra("destaction", dstActionMsg);
            doCallback(dstActionMsg, intent);
        } catch (JSONException e) {
            Logger.logError(TAG, "json exception");
        }
    }

    public void registerIdentity(String destAction, IMessagePipeCallback callback) {
        if (callback == null) {
            Logger.logInfo(TAG, "callback is null, registerIdentity ignore it.");
            return;
        }
        Logger.logDebug(TAG, "registerIdentity identity : " + destAction + ";");
        synchronized (this.mLockCallBack) {
            List<IMessagePipeCallback> callbacks = CALLBACK_MAP.get(destAction);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                CALLBACK_MAP.put(destAction, callbacks);
            }
            // Registering an equal callback twice for one action has no effect.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void unRegisterIdentity(String destAction, IMessagePipeCallback callback) {
        if (callback == null) {
            Logger.logInfo(TAG, "callback is null, unRegisterIdentity ignore it.");
            return;
        }
        Logger.logDebug(TAG, "unRegisterIdentity identity : " + destAction + ";");
        synchronized (this.mLockCallBack) {
            List<IMessagePipeCallback> callbacks = CALLBACK_MAP.get(destAction);
            if (callbacks != null) {
                // Lists stay in the map even when emptied; an unknown action is ignored.
                callbacks.remove(callback);
            }
        }
    }
}
