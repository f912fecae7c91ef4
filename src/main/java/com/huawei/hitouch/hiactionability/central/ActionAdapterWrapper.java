/*
 * Singleton facade over ActionAdapter that adds logging, treats empty keys as no-ops and
 * substitutes caller defaults for missing properties. Constructing it calls
 * ActionAdapter.getInstance, which already runs the adapter's init. Other calls forward straight
 * to the adapter and share its state, so destroy followed by init on this wrapper re-wires the
 * adapter's dispatchers.
 */
package com.huawei.hitouch.hiactionability.central;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.contentsensor.common.BinderCallback;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

public class ActionAdapterWrapper {
    /**
     * ActionAdapter.getProperty and setProperty both accept this key.
     */
    public static final String EXTRA_HITOUCH_USER_AGREEMENT = "hitouch_user_agreement";
    public static final String EXTRA_HITOUCH_USER_RESOURCE_UPDATE_AGREEMENT = "hitouch_user_agree_resource_update";
    private static final Object LOCK = new Object();
    private static final String TAG = "ActionAdapterWrapper";
    private static volatile ActionAdapterWrapper sInstance;
    private ActionAdapter mActionAdapter;
    private Context mContext;
    private final Object mLock = new Object();

    /**
     * Callback passed to initService: success is logged, and failure has no effect.
     */
    public static class BinderClass implements BinderCallback {
        @Override // com.huawei.hitouch.contentsensor.common.BinderCallback
        public void onFail() {
        }

        @Override // com.huawei.hitouch.contentsensor.common.BinderCallback
        public void onSuccess() {
            Logger.flowCheck(ActionAdapterWrapper.TAG, "binder success");
        }
    }

    private ActionAdapterWrapper(Context context) {
        this.mContext = context;
        this.mActionAdapter = ActionAdapter.getInstance(context);
    }

    /**
     * The context from the first call is kept for both the wrapper and the adapter it creates.
     */
    public static ActionAdapterWrapper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ActionAdapterWrapper(context);
                }
            }
        }
        return sInstance;
    }

    public int addItem(int type, String json) {
        Logger.debugCheck(TAG, "addItem type " + type + " json " + json);
        return this.mActionAdapter.addItem(type, json);
    }

    public void destroy() {
        this.mActionAdapter.destroy();
    }

    /**
     * An empty key or a null result from the adapter yields defaultValue. For example,
     * "comm_enable_Hitouch_used" is not readable through ActionAdapter.getProperty, so this
     * returns defaultValue.
     */
    public String getProperty(String propertyKey, String defaultValue) {
        Logger.flowCheck(TAG, "getProperty propertyKey :" + propertyKey);
        if (StringUtil.isEmptyString(propertyKey)) {
            return defaultValue;
        }
        String property = this.mActionAdapter.getProperty(propertyKey);
        if (property == null) {
            Logger.flowCheck(TAG, "set propertyKey to defaultValue");
            return defaultValue;
        }
        String result = property;
        return result;
    }

    /**
     * This lock is the wrapper's own; ActionAdapter.init also serializes on its mLock.
     */
    public void init() {
        Logger.flowCheck(TAG, "HiAction init");
        synchronized (this.mLock) {
            this.mActionAdapter.init();
        }
    }

    public void initService(BinderCallback binderCallback) {
        Logger.flowCheck(TAG, "initService");
        this.mActionAdapter.initService(binderCallback);
    }

    public boolean isConnected() {
        return this.mActionAdapter.isConnected();
    }

    public boolean isInitialized() {
        return this.mActionAdapter.isAlreadyInit();
    }

    /**
     * Forwards to releaseResource, which only traces the call.
     */
    public void sendHiTouchMessage(String message) {
        this.mActionAdapter.releaseResource(message);
    }

    /**
     * The adapter's 0 or 101 result is discarded, so a rejected key or value goes unnoticed by the
     * caller.
     */
    public void setProperty(String propertyKey, String propertyValue) {
        Logger.flowCheck(TAG, "setProperty propertyKey " + propertyKey + " propertyValue " + propertyValue);
        if (!StringUtil.isEmptyString(propertyKey)) {
            this.mActionAdapter.setProperty(propertyKey, propertyValue);
        }
    }
}
