/*
 * Receives remote calls from bound clients and routes them to the transmission, message-pipe,
 * settings and broadcast components. sendMessage reports every message to HiActionReporter, then
 * branches on the type code. dataTransmission runs a transmission through ActionAdapter and
 * translates the outcome into a numeric result on the caller's ActionCallback. sendDecisionMessage
 * is also called by MessageService, which holds the only instance and creates it with the
 * application context.
 */
package com.huawei.hitouch.hiactionability.action.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hiactionability.central.ActionAdapter;
import com.huawei.hitouch.hiactionability.central.common.ResultCallback;
import com.huawei.hitouch.hiactionability.central.datatransmission.TransmissionManager;
import com.huawei.hitouch.hiactionability.central.dispatcher.DispatcherFactory;
import com.huawei.hitouch.hiactionability.central.message.MessagePipe;
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;

import action.ipc.ActionCallback;
import action.ipc.IActionService;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBinder extends IActionService.Stub {
    private static final int HIACTION_TYPE_1 = 1;
    private static final int HIACTION_TYPE_2 = 2;
    /**
     * These values equal the literals 1 and 5 that MessageService.processMessage tests.
     * sendMessage itself does nothing with these two types beyond reporting.
     */
    static final int MESSAGE_TYPE_CONTENT_SENSOR_EXPRESS = 1;
    static final int MESSAGE_TYPE_DECISION = 5;
    private static final int MESSAGE_TYPE_MESSAGE_PIPE = 3;
    private static final int MESSAGE_TYPE_RULE_MANAGER = 4;
    private static final int MESSAGE_TYPE_USER_AGREEMENT = 6;
    private static final String PACKAGE_NAME_HIBOARD = "com.huawei.intelligent";
    private static final String TAG = "MessageBinder";
    /**
     * Remote result code for a successful transmission; failure is reported as this value plus
     * one, which is 101.
     */
    private static final int TRANSMISSION_SUCCESS = 100;
    private Context mContext;

    MessageBinder(Context context) {
        this.mContext = context;
    }

    /**
     * Reads "packageName" from the JSON message; a missing key becomes "" and never matches. When
     * it equals PACKAGE_NAME_HIBOARD, types 1 and 2 are both set to 0 in HiActionSettings. Empty
     * or malformed messages are logged or ignored, and no settings change.
     */
    private void clearUserAgreement(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            String packageName = json.has("packageName") ? json.getString("packageName") : "";
            if (PACKAGE_NAME_HIBOARD.equals(packageName)) {
                HiActionSettings.enableType(HiTouchEnvironmentUtil.getAppContext(), 1, 0);
                HiActionSettings.enableType(HiTouchEnvironmentUtil.getAppContext(), 2, 0);
            }
        } catch (JSONException e) {
            Logger.logError(TAG, "json exception");
        }
    }

    @Override
    public void dataTransmission(final ActionCallback actionCallback) throws RemoteException {
        // With no callback there is nobody to report to, so the transmission is not even started.
        if (actionCallback == null) {
            Logger.logDebug(TAG, "dataTransmission callback is null");
            return;
        }
        // Maps the local outcome to remote codes: onSuccess sends 100 and onError sends 101, both
        // with an empty payload. A RemoteException from a client that has died is logged and
        // swallowed.
        ResultCallback resultCallback = new ResultCallback() {
            @Override // com.huawei.hitouch.hiactionability.central.common.ResultCallback
            public void onError() {
                try {
                    actionCallback.onResult(
                            MessageBinder.TRANSMISSION_SUCCESS + 1, "");
                } catch (RemoteException e) {
                    Logger.logError(MessageBinder.TAG, "error:" + e.getMessage());
                }
            }

            @Override // com.huawei.hitouch.hiactionability.central.common.ResultCallback
            public void onSuccess() {
                try {
                    actionCallback.onResult(MessageBinder.TRANSMISSION_SUCCESS, "");
                } catch (RemoteException e) {
                    Logger.logError(MessageBinder.TAG, "error:" + e.getMessage());
                }
            }
        };
        Logger.logDebug(TAG, "start dataTransmission time is " + System.currentTimeMillis());
        // ActionAdapter.dataTransmission calls resultCallback before it returns. The two
        // timestamps therefore bracket the whole transmission, including the remote onResult call.
        ActionAdapter.getInstance(this.mContext).dataTransmission(resultCallback);
        Logger.logDebug(TAG, "end dataTransmission time is " + System.currentTimeMillis());
    }

    /**
     * Turns a JSON message into a broadcast carrying four extras, each defaulted when absent. For
     * example, {"pocketId":7,"status":"done"} yields pocketId 7, notifyId 0, categary "" and
     * status "done". Malformed JSON is logged and nothing is broadcast.
     */
    void sendDecisionMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                Intent intent = new Intent();
                intent.setAction("com.huawei.decision.action.EXPRESS");
                long pocketId = json.has("pocketId") ? json.getLong("pocketId") : 0;
                int notifyId = json.has("notifyId") ? json.getInt("notifyId") : 0;
                // status starts as "" and is reused as the default for category before it is
                // overwritten, so a missing "categary" always gives an empty string.
                String status = "";
                String category = json.has("categary") ? json.getString("categary") : status;
                if (json.has("status")) {
                    status = json.getString("status");
                }
                intent.putExtra("pocketId", pocketId);
                intent.putExtra("notifyId", notifyId);
                intent.putExtra("categary", category);
                intent.putExtra("status", status);
                DispatcherFactory.getBroadcastDispatcher().dispatch("com.huawei.decision.action.EXPRESS", HiTouchEnvironmentUtil.getAppContext(), intent);
            } catch (JSONException e) {
                Logger.logError(TAG, "json exception");
            }
        }
    }

    @Override
    public void sendMessage(int type, String message) throws RemoteException {
        Logger.logDebug(TAG, "start sendMessage type is " + type);
        new HiActionReporter().report(type, message);
        if (type != MESSAGE_TYPE_MESSAGE_PIPE) {
            if (type != MESSAGE_TYPE_RULE_MANAGER) {
                if (type == MESSAGE_TYPE_USER_AGREEMENT) {
                    TransmissionManager.getInstance().checkData(this.mContext);
                    clearUserAgreement(message);
                }
            } else {
                Logger.logError(TAG, "impossible for config update message!!!!");
                TransmissionManager.getInstance().checkData(this.mContext);
            }
        } else {
            TransmissionManager.getInstance().checkData(this.mContext);
            MessagePipe.getInstance().dispatchMessage(message);
        }
    }
}
