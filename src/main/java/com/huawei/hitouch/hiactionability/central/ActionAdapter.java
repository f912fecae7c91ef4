/*
 * Process-wide singleton that fronts the dispatcher layer for card data, properties, transmission
 * and phone binding. init wires DispatcherFactory and VerticalServiceFactory and registers the
 * unbind-phone callback with MessagePipe. It is guarded by mLock and mIsAlreadyInit so it runs
 * once until destroy clears the flag. Card operations build a positional parameter list that
 * starts with the context and dispatch it by type and method name through the message dispatcher;
 * integer-returning operations turn a null result into 101. Property writes are checked against a
 * key whitelist and routed either to HiActionServiceClient or to HiActionSettings. Phone
 * operations are forwarded to CentralAbility.
 */
package com.huawei.hitouch.hiactionability.central;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.contentsensor.common.BinderCallback;
import com.huawei.hitouch.digestmodule.DigestAbility;
import com.huawei.hitouch.hiactionability.central.common.CentralCallback;
import com.huawei.hitouch.hiactionability.central.common.ResultCallback;
import com.huawei.hitouch.hiactionability.central.datatransmission.TransmissionManager;
import com.huawei.hitouch.hiactionability.central.dispatcher.DispatcherFactory;
import com.huawei.hitouch.hiactionability.central.dispatcher.VerticalServiceFactory;
import com.huawei.hitouch.hiactionability.central.message.CentralMessageCallback;
import com.huawei.hitouch.hiactionability.central.message.MessagePipe;
import com.huawei.hitouch.hiactionability.central.message.MessagePipeCommon;
import com.huawei.hitouch.hiactionserviceclient.HiActionServiceClient;
import com.huawei.hitouch.hitouchcommon.common.api.IActionCommon;
import com.huawei.hitouch.hitouchcommon.common.api.IMessagePipeCommon;
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings;
import com.huawei.hitouch.hitouchcommon.common.util.TraceServiceFlow;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

public final class ActionAdapter {
    private static final String TAG = "ActionAdapter";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ActionAdapter sActionAdapter;
    /**
     * Created lazily on first use by init and reused for every later init.
     */
    private ActionCommon mActionCommon = null;
    private boolean mIsAlreadyInit = false;
    private CentralMessageCallback mCentralMessageCallback = null;
    private Context mContext;
    private final Object mLock = new Object();

    /**
     * Supplies the MessagePipeCommon singleton to vertical services through
     * VerticalServiceFactory.init.
     */
    public static class ActionCommon implements IActionCommon {
        @Override // com.huawei.hitouch.hitouchcommon.common.api.IActionCommon
        public IMessagePipeCommon getIMessagePipeCommon() {
            return MessagePipeCommon.getInstance();
        }
    }

    /**
     * The constructor calls init, so the first getInstance already wires the dispatchers.
     */
    private ActionAdapter(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Returns true only for the listed keys when the value is exactly "true" or "false"; case
     * matters. For example, ("comm_enable_Hitouch_used", "TRUE") returns false, and setProperty
     * then returns 101.
     */
    private boolean checkProperty(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        switch (key) {
            case "hitouch_user_agreement":
            case "hiboard_user_agreement":
            case "judgeIMSIntelligentTips":
            case "judgeDigestIntelligentTips":
            case "comm_enable_Hitouch_collect":
            case "comm_enable_Hitouch_used":
            case "comm_enable_Hitouch_switch_state":
                return value.equals(Boolean.toString(true)) || value.equals(Boolean.toString(false));
            default:
                return false;
        }
    }

    /**
     * Dispatched methods read parameters by position, and the context is always at index 0.
     */
    private List<Object> createParamList() {
        List<Object> paramList = new ArrayList<>();
        paramList.add(this.mContext);
        return paramList;
    }

    private ActionCommon getActionCallback() {
        if (this.mActionCommon == null) {
            this.mActionCommon = new ActionCommon();
        }
        return this.mActionCommon;
    }

    /**
     * The context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static ActionAdapter getInstance(Context context) {
        if (sActionAdapter == null) {
            synchronized (ActionAdapter.class) {
                if (sActionAdapter == null) {
                    sActionAdapter = new ActionAdapter(context);
                }
            }
        }
        return sActionAdapter;
    }

    /**
     * Only drops the reference without calling destroy. The next getInstance builds a new instance
     * whose constructor runs init again.
     */
    public static void reset() {
        Logger.logInfo(TAG, "reset");
        if (sActionAdapter != null) {
            sActionAdapter = null;
        }
    }

    /**
     * Type 2 skips the enable check; any other type must have enable value 1. For example, type 1
     * with value 0 returns 101 without dispatching. A non-null result must be an Integer.
     */
    public int addItem(int type, String item) {
        if (type != 2 && HiActionSettings.getTypeEnable(this.mContext, type) != 1) {
            Logger.logDebug(TAG, "ActionService type:" + type + " is disable");
            return 101;
        }
        List<Object> paramList = createParamList();
        paramList.add(item);
        Logger.logDebug(TAG, "addItem type is:" + type + " parameter:" + item);
        Object result = DispatcherFactory.getMessageDispatcher().dispatch(type, "addCardItem", paramList);
        if (result != null) {
            return ((Integer) result).intValue();
        }
        Logger.logWarn(TAG, "addItem return error. type: " + type);
        return 101;
    }

    public void bindOtherPhone(String phoneNumber, String verifyCode, CentralCallback callback) {
        CentralAbility.getInstance(this.mContext).bindPhoneToServer(phoneNumber, verifyCode, callback);
    }

    /**
     * The transmission runs on the caller's thread. A return value of 1 means success, and any
     * other value is reported as an error. With a null callback the transmission still runs, but
     * nothing is reported.
     */
    public void dataTransmission(ResultCallback resultCallback) {
        Logger.logDebug(TAG, "startTransmission from ActionAdapter");
        int startTransmission = TransmissionManager.getInstance().startTransmission(this.mContext);
        if (resultCallback != null) {
            if (startTransmission == 1) {
                resultCallback.onSuccess();
            } else {
                resultCallback.onError();
            }
        }
    }

    public int deleteItem(int type, String item) {
        List<Object> paramList = createParamList();
        paramList.add(item);
        Object result = DispatcherFactory.getMessageDispatcher().dispatch(type, "deleteCardItem", paramList);
        if (result != null) {
            return ((Integer) result).intValue();
        }
        Logger.logWarn(TAG, "deleteItem return error. type: " + type);
        return 101;
    }

    /**
     * Unregisters services 2 and 1 and clears the flag under the same lock as init, so a later
     * init wires everything again. The singleton itself stays in place.
     */
    public void destroy() {
        synchronized (this.mLock) {
            Logger.logInfo(TAG, "action adapter is destroying");
            DispatcherFactory.unRegisterService(2);
            DispatcherFactory.unRegisterService(1);
            this.mIsAlreadyInit = false;
        }
    }

    /**
     * The same instance is registered with MessagePipe in init.
     */
    public CentralMessageCallback getCentralMessageCallback() {
        if (this.mCentralMessageCallback == null) {
            this.mCentralMessageCallback = new CentralMessageCallback();
        }
        return this.mCentralMessageCallback;
    }

    public int getCount(int type) {
        Object result = DispatcherFactory.getMessageDispatcher().dispatch(type, "getCount", createParamList());
        if (result != null) {
            return ((Integer) result).intValue();
        }
        Logger.logWarn(TAG, "getCount return error. type: " + type);
        return 101;
    }

    /**
     * Parameters are [context, flag, extra]. The result is the dispatcher's return value cast to
     * String, which is null when the dispatcher returns null.
     */
    public String getDetail(int type, boolean flag, String extra) {
        List<Object> paramList = createParamList();
        paramList.add(Boolean.valueOf(flag));
        paramList.add(extra);
        return (String) DispatcherFactory.getMessageDispatcher().dispatch(type, "getCardDetail", paramList);
    }

    public String getList(int type, boolean flag, String extra) {
        List<Object> paramList = createParamList();
        paramList.add(Boolean.valueOf(flag));
        paramList.add(extra);
        return (String) DispatcherFactory.getMessageDispatcher().dispatch(type, "getCardList", paramList);
    }

    public void getPhoneV2(CentralCallback callback) {
        Logger.logDebug(TAG, "getPhoneV2");
        CentralAbility.getInstance(this.mContext).getBindPhoneNumber(callback);
    }

    /**
     * "comm_default_url" returns the default URL, and the two user-agreement keys return the
     * stored agreement. Any other key returns null, which ActionAdapterWrapper replaces with its
     * default value.
     */
    public String getProperty(String key) {
        if ("comm_default_url".equals(key)) {
            return HiActionSettings.getDefaultUrl();
        }
        if (!"hiboard_user_agreement".equals(key) && !"hitouch_user_agreement".equals(key)) {
            return null;
        }
        return HiActionSettings.getUserAgreeMent(this.mContext, key);
    }

    /**
     * Parameters are [context, scene, id], and a null dispatcher result becomes 101.
     */
    public int ignoreUpdate(int type, String scene, String id) {
        Logger.logDebug(TAG, "ignoreUpdate type: " + type + " scene: " + scene + "id" + id);
        List<Object> paramList = createParamList();
        paramList.add(scene);
        paramList.add(id);
        Object result = DispatcherFactory.getMessageDispatcher().dispatch(type, "ignoreUpdate", paramList);
        if (result == null) {
            return 101;
        }
        return ((Integer) result).intValue();
    }

    /**
     * DispatcherFactory is initialized before VerticalServiceFactory. Everything runs under mLock,
     * so concurrent callers wire the dispatchers only once.
     */
    public void init() {
        Logger.logInfo(TAG, "init");
        synchronized (this.mLock) {
            if (this.mIsAlreadyInit) {
                Logger.logInfo(TAG, "action adapter is already init, return");
                return;
            }
            Logger.logDebug(TAG, "mContext:" + this.mContext);
            DispatcherFactory.init(this.mContext);
            VerticalServiceFactory.init(getActionCallback(), this.mContext);
            this.mIsAlreadyInit = true;
            MessagePipe.getInstance().registerIdentity("com.huawei.hiaction.central.unbindphone", getCentralMessageCallback());
        }
    }

    /**
     * Reports success immediately on the caller's thread, so binderCallback must be non-null.
     */
    public void initService(BinderCallback binderCallback) {
        Logger.flowCheck(TAG, "initService");
        binderCallback.onSuccess();
    }

    public boolean isAlreadyInit() {
        boolean isInit;
        synchronized (this.mLock) {
            isInit = this.mIsAlreadyInit;
        }
        return isInit;
    }

    public boolean isConnected() {
        return true;
    }

    /**
     * Only writes a trace entry.
     */
    public void releaseResource(String message) {
        TraceServiceFlow.print(TAG, "TraceFlow.releaseResource", "enter hiaction from hitouch.");
    }

    public void sendVerifyCode(String phoneNumber, String extra, CentralCallback callback) {
        CentralAbility.getInstance(this.mContext).sendVerifyCode(phoneNumber, extra, callback);
    }

    /**
     * Returns 0 on success and 101 on rejection. "digest_reading_position" is handled first, so
     * its value bypasses checkProperty and goes to DigestAbility. The two agreement keys are
     * forwarded to the HiActionServiceClient resolved from Koin. Other whitelisted keys are stored
     * in HiActionSettings.
     */
    public int setProperty(String key, String value) {
        Logger.logDebug(TAG, "setProperty key:" + key + " value:" + value);
        if ("digest_reading_position".equals(key)) {
            DigestAbility.getInstance().setHistory(this.mContext, value);
            return 0;
        } else if (!checkProperty(key, value)) {
            return 101;
        } else {
            if ("hiboard_user_agreement".equals(key) || "hitouch_user_agreement".equals(key)) {
                ((HiActionServiceClient) KoinJavaComponent.get(HiActionServiceClient.class)).setProperty(key, value);
            } else {
                HiActionSettings.setProperty(this.mContext, key, value);
            }
            return 0;
        }
    }

    public void unbindPhone(String phoneNumber, CentralCallback callback) {
        Logger.logDebug(TAG, "unbindPhone");
        CentralAbility.getInstance(this.mContext).unbindPhoneToServer(phoneNumber, callback);
    }
}
