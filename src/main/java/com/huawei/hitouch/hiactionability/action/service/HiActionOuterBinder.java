/*
 * Serves the remote ActionInterface that clients reach through ActionService's outer binder. Most
 * entry points first call TransmissionManager.checkData, then delegate to the ActionAdapter
 * singleton or to HiActionSettings. Calls that take an ActionCallback return early on a null
 * callback, wrap it in CallbackWrapper, and report failures as fixed status codes through its
 * onResult. The phone-related calls bridge a CentralCallback from the adapter back to that
 * wrapper. The async detail and list calls run the query on ThreadPoolManager2 and report 0 or
 * 101.
 */
package com.huawei.hitouch.hiactionability.action.service;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.digestmodule.DigestToHiBoard;
import com.huawei.hitouch.hiactionability.R;
import com.huawei.hitouch.hiactionability.central.ActionAdapter;
import com.huawei.hitouch.hiactionability.central.common.CentralCallback;
import com.huawei.hitouch.hiactionability.central.datatransmission.TransmissionManager;
import com.huawei.hitouch.hiactionability.central.util.HiActionUtil;
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings;
import com.huawei.hitouch.hitouchcommon.common.util.CommonUtils;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.hitouchcommon.common.util.NetworkUtil;
import com.huawei.hitouch.hitouchcommon.common.util.TraceServiceFlow;
import com.huawei.hitouch.ocrmodule.base.result.OcrResult;
import com.huawei.scanner.threading.ThreadPoolManager2;

import action.ipc.ActionCallback;
import action.ipc.ActionInterface;

class HiActionOuterBinder extends ActionInterface.ActionStub {
    private static final String TAG = "HiActionOuterBinder";
    private Context mContext = null;
    /**
     * Localized network-unavailable text, resolved once in the constructor and reused for every
     * 520 report.
     */
    private String mNetworkUnavailable = null;

    /**
     * Every forward turns a null string into "" and catches RemoteException and only logs it. A
     * vanished client therefore never throws back into the thread-pool task or adapter callback
     * that reported the result. Each caller checks for a null callback before constructing one, so
     * mCallback is non-null.
     */
    private static class CallbackWrapper {
        private static final String TAG = "CallbackWrapper";
        private ActionCallback mCallback = null;

        private CallbackWrapper(ActionCallback callback) {
            Logger.d(TAG, "new instance callback: " + callback);
            this.mCallback = callback;
        }

        private void onDivide(int type, String data) {
            try {
                ActionCallback actionCallback = this.mCallback;
                String dataOrEmpty = "";
                if (data != null) {
                    dataOrEmpty = data;
                }
                actionCallback.onDivide(type, dataOrEmpty);
            } catch (RemoteException e) {
                Logger.e(TAG, "on divide error." + e.getMessage());
            }
        }

        /**
         * Example: onResult(101, null) reaches the client as (101, "").
         */
        private void onResult(int statusCode, String data) {
            try {
                ActionCallback actionCallback = this.mCallback;
                String dataOrEmpty = "";
                if (data != null) {
                    dataOrEmpty = data;
                }
                actionCallback.onResult(statusCode, dataOrEmpty);
            } catch (RemoteException e) {
                Logger.e(TAG, "onresult error" + e.getMessage());
            }
        }

        private void onCardData(int cardType, String cardCode) {
            try {
                ActionCallback actionCallback = this.mCallback;
                String cardCodeOrEmpty = "";
                if (cardCode != null) {
                    cardCodeOrEmpty = cardCode;
                }
                actionCallback.onCardData(cardType, cardCodeOrEmpty);
            } catch (RemoteException e) {
                Logger.e(TAG, "on card data error." + e.getMessage());
            }
        }
    }

    HiActionOuterBinder(Context context) {
        this.mContext = context;
        this.mNetworkUnavailable = CommonUtils.getFormatString(context, R.string.network_unavailable);
    }

    /**
     * Delegates to the TransmissionManager singleton; called at the start of most entry points
     * below, before any real work.
     */
    private void checkData(Context context) {
        TransmissionManager.getInstance().checkData(context);
    }

    /**
     * Returns the adapter's int result unchanged to the remote caller.
     */
    public int addItem(int cardType, String cardData) throws RemoteException {
        TraceServiceFlow.print(TAG, "TraceFlow.addCardFlow", "Add card information from hitouch.");
        checkData(this.mContext);
        return ActionAdapter.getInstance(this.mContext).addItem(cardType, cardData);
    }

    /**
     * Checks run in this order: null callback (returns with nothing sent), network (520 with
     * localized text), empty verification code (105), illegal phone number (104), then delegation.
     * Because the network check is first, an offline call with an empty code reports 520, not 105.
     * checkData runs only after the callback check passes.
     */
    public void bindOtherPhone(String phoneNumber, String verificationCode, ActionCallback callback) throws RemoteException {
        TraceServiceFlow.print(TAG, "TraceFlow.bindPhoneFlow", "enter hiaction.");
        if (callback == null) {
            Logger.e(TAG, "callback is null, do not need continue");
            return;
        }
        checkData(this.mContext);
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            Logger.e(TAG, "network is unavailable");
            callbackWrapper.onResult(520, this.mNetworkUnavailable);
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            Logger.w(TAG, "verify code is null, ignore.");
            callbackWrapper.onResult(105, "verify code is null, ignore.");
            return;
        }
        if (!HiActionUtil.isLegalPhoneNumber(phoneNumber)) {
            Logger.w(TAG, "phone number is illegal, ignore.");
            callbackWrapper.onResult(104, CommonUtils.getFormatString(this.mContext, R.string.bind_phone_illegal_number));
            return;
        }
        // onError passes the adapter's status code through unchanged. The single-argument onResult
        // reports 0 with the session id. Card data, OCR and two-argument results are ignored.
        CentralCallback centralCallback = new CentralCallback() {
            public void onCardData(int cardType, String cardCode) {
            }

            public void onError(int statusCode, String errorMsg) {
                Logger.w(HiActionOuterBinder.TAG, " bindOtherPhone onError callback errorCode:" + statusCode);
                callbackWrapper.onResult(statusCode, errorMsg);
            }

            public void onOcrResult(int type, OcrResult ocrData) {
            }

            public void onResult(String sessionId) {
                Logger.d(HiActionOuterBinder.TAG, " bindOtherPhone onResult callback:" + sessionId);
                callbackWrapper.onResult(0, sessionId);
            }

            public void onResult(String result, String extra) {
            }
        };
        ActionAdapter.getInstance(this.mContext).bindOtherPhone(phoneNumber, verificationCode, centralCallback);
    }

    public int deleteItem(int cardType, String id) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionService type:");
        sb.append(cardType);
        sb.append(" id:");
        sb.append(id);
        Logger.d(TAG, sb.toString());
        checkData(this.mContext);
        return ActionAdapter.getInstance(this.mContext).deleteItem(cardType, id);
    }

    /**
     * Returns nothing, so an unsupported package or type is only logged and the caller gets no
     * signal.
     */
    public void enableCard(String packageName, int type, int enable) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("enableCard packageName: ");
        sb.append(packageName);
        sb.append(" type: ");
        sb.append(type);
        sb.append(" enable: ");
        sb.append(enable);
        Logger.d(TAG, sb.toString());
        checkData(this.mContext);
        // The digest transmission check runs only on Q or higher, and before the package and type
        // checks, so it runs even for calls that are then rejected.
        if (HiTouchEnvironmentUtil.isQversionOrHiger()) {
            DigestToHiBoard.getInstance().checkDigestDataTransmission();
        }
        if (!"com.huawei.intelligent".equals(packageName)) {
            Logger.e(TAG, "enableCard packageName: " + packageName + " not support");
        } else if (type == 1 || type == 2) {
            HiActionSettings.enableType(this.mContext, type, enable);
        } else {
            Logger.e(TAG, "enableCard type: " + type + " not support");
        }
    }

    public void enableCloudSync(int type, int enable) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("enableCloudSync type: ");
        sb.append(type);
        sb.append(" enable: ");
        sb.append(enable);
        Logger.d(TAG, sb.toString());
        checkData(this.mContext);
        HiActionSettings.enableCloudSync(this.mContext, type, enable);
    }

    /**
     * Only logs; the callback is never invoked, so a client waiting on it gets no answer. No
     * checkData here.
     */
    public void getCardsUrl(Point[] points, String requestParams, ActionCallback callback) throws RemoteException {
        Logger.i(TAG, "getCardsUrl Abandoned interface");
    }

    public int getCount(int type) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionService getCount type: ");
        sb.append(type);
        Logger.d(TAG, sb.toString());
        checkData(this.mContext);
        return ActionAdapter.getInstance(this.mContext).getCount(type);
    }

    public String getDetail(int type, String id) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionService type:");
        sb.append(type);
        sb.append(" id:");
        sb.append(id);
        Logger.d(TAG, sb.toString());
        checkData(this.mContext);
        // The synchronous path always passes false for the latest flag.
        return ActionAdapter.getInstance(this.mContext).getDetail(type, false, id);
    }

    /**
     * Unlike getListAsync, checkData runs here before the null-callback check, so it runs even
     * when the call returns early.
     */
    public void getDetailAsync(final int type, final boolean isLatest, final String id, ActionCallback callback) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("getDetailAsync type:");
        sb.append(type);
        sb.append(" lastest:");
        sb.append(isLatest);
        sb.append(" id:");
        sb.append(id);
        Logger.d(TAG, sb.toString());
        TraceServiceFlow.print(TAG, "TraceFlow.Express.getCardDetailFlow", "enter hiaction.");
        checkData(this.mContext);
        if (callback == null) {
            Logger.e(TAG, "callback is null, do not need continue");
            return;
        }
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        // The query runs on the shared pool, so this binder call returns right away and the result
        // arrives later through the callback.
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            public void run() {
                String detail = ActionAdapter.getInstance(HiActionOuterBinder.this.mContext).getDetail(type, isLatest, id);
                // TextUtils.isEmpty covers both null and "", so a null detail is reported as (101,
                // "") after the wrapper replaces null.
                if (TextUtils.isEmpty(detail)) {
                    callbackWrapper.onResult(101, detail);
                } else {
                    callbackWrapper.onResult(0, detail);
                }
            }
        });
    }

    public String getList(int type, String json) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionService type:");
        sb.append(type);
        sb.append(" json:");
        sb.append(json);
        Logger.d(TAG, sb.toString());
        checkData(this.mContext);
        // Like getDetail, the synchronous list always passes false for the latest flag.
        return ActionAdapter.getInstance(this.mContext).getList(type, false, json);
    }

    public void getListAsync(final int type, final boolean isLatest, final String json, ActionCallback callback) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionService type:");
        sb.append(type);
        sb.append(" lastest:");
        sb.append(isLatest);
        sb.append(" json:");
        sb.append(json);
        Logger.d(TAG, sb.toString());
        if (callback == null) {
            Logger.e(TAG, "callback is null, do not need continue");
            return;
        }
        // Here checkData runs only after the callback check.
        checkData(this.mContext);
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            public void run() {
                String list = ActionAdapter.getInstance(HiActionOuterBinder.this.mContext).getList(type, isLatest, json);
                // Same rule as getDetailAsync: an empty or null list reports 101, anything else 0.
                if (TextUtils.isEmpty(list)) {
                    callbackWrapper.onResult(101, list);
                } else {
                    callbackWrapper.onResult(0, list);
                }
            }
        });
    }

    public void getPhoneV2(ActionCallback callback) throws RemoteException {
        TraceServiceFlow.print(TAG, "TraceFlow.getPhoneFlow", "enter hiaction.");
        if (callback == null) {
            Logger.e(TAG, "callback is null, do not need continue");
            return;
        }
        checkData(this.mContext);
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            Logger.e(TAG, "network is unavailable");
            callbackWrapper.onResult(520, this.mNetworkUnavailable);
            return;
        }
        // Only the single-argument onResult reaches the client, with status 0. The two-argument
        // variant only logs the session id and does not forward the phone info.
        CentralCallback centralCallback = new CentralCallback() {
            public void onCardData(int cardType, String cardCode) {
            }

            public void onError(int statusCode, String errorMsg) {
                Logger.w(HiActionOuterBinder.TAG, " getPhoneV2 onError callback statusCode:" + statusCode);
                callbackWrapper.onResult(statusCode, errorMsg);
            }

            public void onOcrResult(int type, OcrResult ocrData) {
            }

            public void onResult(String sessionId) {
                Logger.d(HiActionOuterBinder.TAG, " getPhoneV2 onResult callback:" + sessionId);
                callbackWrapper.onResult(0, sessionId);
            }

            public void onResult(String sessionId, String phoneInfo) {
                Logger.d(HiActionOuterBinder.TAG, " getPhoneV2 onReslut callback sessionId:" + sessionId);
            }
        };
        ActionAdapter.getInstance(this.mContext).getPhoneV2(centralCallback);
    }

    public String getProperty(String key) throws RemoteException {
        checkData(this.mContext);
        return ActionAdapter.getInstance(this.mContext).getProperty(key);
    }

    /**
     * Returns 101 both for an unsupported package and for a type other than 1 or 2. Otherwise it
     * returns the stored setting for that type.
     */
    public int getTypeEnable(String packageName, int type) throws RemoteException {
        checkData(this.mContext);
        if (!"com.huawei.intelligent".equals(packageName)) {
            Logger.e(TAG, "getTypeEnable packageName: " + packageName + " not support");
            return 101;
        } else if (type == 1 || type == 2) {
            return HiActionSettings.getTypeEnable(this.mContext, type);
        } else {
            Logger.e(TAG, "getTypeEnable type: " + type + " not support");
            return 101;
        }
    }

    public String getVersion() throws RemoteException {
        Logger.d(TAG, "getVersion");
        // Fixed string returned without calling checkData.
        return "2.0.6";
    }

    public int ignoreUpdate(int type, String scene, String id) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("ignoreUpdate type: ");
        sb.append(type);
        sb.append(" scene: ");
        sb.append(scene);
        sb.append("id");
        sb.append(id);
        Logger.d(TAG, sb.toString());
        checkData(this.mContext);
        return ActionAdapter.getInstance(this.mContext).ignoreUpdate(type, scene, id);
    }

    /**
     * Only logs the extra string; nothing is released and checkData is not called.
     */
    public void releaseResource(String extra) throws RemoteException {
        TraceServiceFlow.print(TAG, "TraceFlow.releaseResource", "enter hiaction from hitouch.");
        Logger.d(TAG, " releaseResource extra:" + extra);
    }

    /**
     * Checks run in this order: null callback, checkData, package (101 "package not support"),
     * then network (520) and phone number (104) through the helper. phoneMCC is passed on without
     * any check.
     */
    public void sendVerifyCode(String packageName, String phoneNumber, String phoneMCC, ActionCallback callback) throws RemoteException {
        TraceServiceFlow.print(TAG, "TraceFlow.sendVerifyCodeFlow", "enter to hiaction.");
        if (callback == null) {
            Logger.e(TAG, "callback is null, do not need continue");
            return;
        }
        checkData(this.mContext);
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        if (!"com.huawei.intelligent".equals(packageName)) {
            Logger.e(TAG, "sendVerifyCode packageName: " + packageName + " not support");
            callbackWrapper.onResult(101, "package not support");
            return;
        } else if (!netWorkAndPhoneNumberIsAvailable(callbackWrapper, phoneNumber)) {
            return;
        } else {
            CentralCallback centralCallback = new CentralCallback() {
                public void onCardData(int cardType, String cardCode) {
                }

                // Forwards the adapter's status code and message unchanged after logging both.
                public void onError(int statusCode, String errorMsg) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(" sendVerifyCode onError callback errorCode:");
                    sb.append(statusCode);
                    sb.append("--message:");
                    sb.append(errorMsg);
                    Logger.w(HiActionOuterBinder.TAG, sb.toString());
                    callbackWrapper.onResult(statusCode, errorMsg);
                }

                public void onOcrResult(int type, OcrResult ocrData) {
                }

                public void onResult(String sessionId) {
                    Logger.d(HiActionOuterBinder.TAG, " sendVerifyCode onResult callback:" + sessionId);
                    callbackWrapper.onResult(0, sessionId);
                }

                public void onResult(String result, String extra) {
                }
            };
            ActionAdapter.getInstance(this.mContext).sendVerifyCode(phoneNumber, phoneMCC, centralCallback);
        }
    }

    public int setProperty(String key, String value) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        sb.append("setProperty key:");
        sb.append(key);
        sb.append(" value:");
        sb.append(value);
        Logger.d(TAG, sb.toString());
        checkData(this.mContext);
        return ActionAdapter.getInstance(this.mContext).setProperty(key, value);
    }

    /**
     * Always throws RemoteException after logging the trace, so the callback is never used.
     */
    public void unbindPhone(ActionCallback callback) throws RemoteException {
        TraceServiceFlow.print(TAG, "TraceFlow.unbindPhoneFlow", "enter hiaction.");
        throw new RemoteException("the interface is compatibility to old, the 2.0.3 is no use");
    }

    /**
     * Unlike bindOtherPhone, the phone number is not validated here; only the callback and network
     * are checked before delegation.
     */
    public void unbindPhoneByNum(String phoneNum, ActionCallback callback) throws RemoteException {
        TraceServiceFlow.print(TAG, "TraceFlow.unbindPhoneFlow", "enter hiaction.");
        if (callback == null) {
            Logger.e(TAG, "callback is null, do not need continue");
            return;
        }
        checkData(this.mContext);
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            Logger.e(TAG, "network is unavailable");
            callbackWrapper.onResult(520, this.mNetworkUnavailable);
            return;
        }
        CentralCallback centralCallback = new CentralCallback() {
            public void onCardData(int cardType, String cardCode) {
            }

            // Unlike the other bridges, the adapter's status code is logged but replaced with 101
            // in what the client receives.
            public void onError(int statusCode, String errorMsg) {
                Logger.w(HiActionOuterBinder.TAG, " unbindPhone onError callback statusCode:" + statusCode);
                StringBuilder sb = new StringBuilder();
                sb.append("unbindPhone onError message:");
                sb.append(errorMsg);
                Logger.d(HiActionOuterBinder.TAG, sb.toString());
                callbackWrapper.onResult(101, errorMsg);
            }

            public void onOcrResult(int type, OcrResult ocrData) {
            }

            public void onResult(String sessionId) {
                Logger.d(HiActionOuterBinder.TAG, " unbindPhone onResult callback:" + sessionId);
                callbackWrapper.onResult(0, sessionId);
            }

            public void onResult(String result, String extra) {
            }
        };
        ActionAdapter.getInstance(this.mContext).unbindPhone(phoneNum, centralCallback);
    }

    /**
     * Returns true only when the network is up and the phone number is legal. On false it has
     * already sent 520 or 104, network first, so callers must not report again.
     */
    private boolean netWorkAndPhoneNumberIsAvailable(CallbackWrapper callbackWrapper, String phoneNumber) {
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            Logger.e(TAG, "network is unavailable");
            callbackWrapper.onResult(520, this.mNetworkUnavailable);
            return false;
        } else if (HiActionUtil.isLegalPhoneNumber(phoneNumber)) {
            return true;
        } else {
            Logger.w(TAG, "phone number is illegal, ignore.");
            callbackWrapper.onResult(104, CommonUtils.getFormatString(this.mContext, R.string.bind_phone_illegal_number));
            return false;
        }
    }
}
