/*
 * Connects a voice-cloning cloud service to an HwTtsModelCallback. Each public entry point checks
 * its input, returns 100 straight away and queues the real work on one HandlerThreadImpl worker,
 * so results arrive later as callbacks. Request/response operations tag the Intent extras with a
 * "messageName" and pass them, with the Bundle saved by init, to AsClient.doVoiceClone. The reply
 * comes back through mAsClientCallback into handleResponse, which parses a ModelResult and routes
 * it by that name in sendCloneCallback. Noise and record detection instead open a WebSocket,
 * stream PCM bytes and end with an "--end--" text frame, and AsWebSocketListener reports start,
 * result or failure. init must run first, because every queued step does nothing while mAsClient
 * is null.
 */
package com.huawei.hiai.tts.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiai.tts.HandlerThreadImpl;
import com.huawei.hiai.tts.constants.ParamsVerify;
import com.huawei.hiai.tts.network.AsClient;
import com.huawei.hiai.tts.utils.GsonUtil;
import com.huawei.hiai.tts.utils.TLog;

import tts.voiceclone.sdk.api.callback.HwTtsModelCallback;
import tts.voiceclone.sdk.api.model.CorpusData;
import tts.voiceclone.sdk.api.model.ModelResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * VoiceCloneCloudTtsImpl
 */
public class VoiceCloneCloudTtsImpl {
    private static final int INVALID_TEXT_IDX = -1;

    private static final String REQUEST_ID = "requestId";

    private static final String TAG = "VoiceCloneCloudTtsImpl";

    /**
     * Passed with TAG to initHandlerThread when init starts the worker.
     */
    private static final int THREAD_PRIORITY = -20;

    /**
     * Receives every result. sendCloneCallback logs and drops a result when this is null.
     */
    private final HwTtsModelCallback mHwTtsModelCallback;
    private final Context mContext;
    /**
     * Created by createAsClient and released by releaseAsClient, both on the worker thread. Every
     * do* and send step checks it and silently skips while it is null, e.g. before init's queued
     * creation has run.
     */
    private AsClient mAsClient;
    /**
     * Extras of the Intent given to init. They are passed as the first argument to every
     * doVoiceClone and doVoiceCloneWs call.
     */
    private Bundle mInitParams;
    /**
     * Cleared by each new AsWebSocketListener and set once a detection result has been reported,
     * either from a server message or from a failed "--end--" send. While it is set, the stop
     * methods and the listener's failure and close handlers report nothing more. It is volatile
     * because it is written both from the worker and from WebSocket listener callbacks.
     */
    private volatile boolean mIsCallbackOnMessage = false;
    /**
     * The listener of the most recently started detection stream.
     */
    private volatile AsWebSocketListener mActiveListener;
    /**
     * A single worker, so AsClient is created, used and released from one thread.
     */
    private final HandlerThreadImpl mAsClientThread = new HandlerThreadImpl();
    /**
     * Handed to AsClient at creation. onError only logs, so on that path HwTtsModelCallback hears
     * nothing; onResponse passes the reply and its messageName to handleResponse.
     */
    private final AsClient.AsClientCallback mAsClientCallback = new AsClient.AsClientCallback() {
        @Override
        public void onError(int code, String msg) {
            TLog.e(TAG, code + ":" + msg);
        }

        @Override
        public void onResponse(Response response, String messageName) {
            handleResponse(response, messageName);
        }
    };

    /**
     * Each of these names is sent as "messageName" and then used again to route the reply in
     * sendCloneCallback or in the listener.
     */
    private static final String TRAIN_MODEL_INVITE = "trainModelInvite";

    private static final String TRAIN_MODEL_UPDATE = "trainModelUpdate";

    private static final String TRAIN_TASK_CREATE = "trainTaskCreate";

    private static final String TRAIN_TASK_COMMIT = "trainTaskCommit";

    private static final String TRAIN_ENHANCED_COMMIT = "trainEnhancedCommit";

    private static final String SYNTHESIS_MODEL_LOAD = "synthesisModelLoad";

    private static final String SYNTHESIS_MODEL_UNLOAD = "synthesisModelUnload";

    private static final String TRAIN_MODEL_QUERY = "trainModelQuery";

    /**
     * queryModel sends this name. Both it and TRAIN_MODEL_QUERY route to onQueryModel.
     */
    private static final String TRAIN_MODEL_QUERY_V2 = "trainModelQueryV2";

    private static final String TRAIN_MODEL_DELETE = "trainModelDelete";

    private static final String TRAIN_MODEL_GET_CORPUS = "trainModelGetCorpus";

    private static final String TRAIN_NOISE_DETECT = "trainNoiseDetect";

    private static final String TRAIN_RECORD_DETECT = "trainRecordDetect";

    /**
     * VoiceCloneCloudTtsImpl
     *
     * @param context        Context
     * @param hwTtsModelCallback HwTtsModelCallback
     */
    public VoiceCloneCloudTtsImpl(Context context, HwTtsModelCallback hwTtsModelCallback) {
        // Nothing is started here. init must be called before any other operation has an effect.
        TLog.i(TAG, "VoiceCloneService create");
        this.mHwTtsModelCallback = hwTtsModelCallback;
        this.mContext = context;
    }

    /**
     * init
     *
     * @param params Intent
     * @return int
     */
    public int init(Intent params) {
        // A verify result other than 100 is returned unchanged and nothing starts. The worker is
        // started before createAsClient is queued, so creating the client is the first task it
        // runs.
        int isSuccess = ParamsVerify.verifyCloudInitParams(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        mAsClientThread.initHandlerThread(TAG, THREAD_PRIORITY);
        executeInAsClientThread(() -> createAsClient());
        mInitParams = params.getExtras();
        return 100;
    }

    /**
     * updateModel
     *
     * @param params Intent
     * @return int
     */
    public int updateModel(Intent params) {
        // Same pattern as every Intent entry point. A verify code other than 100 is passed back
        // and nothing is queued. 100 only means the request was queued, and the outcome arrives
        // later through onUpdateModel.
        TLog.i(TAG, "updateModel");
        int isSuccess = ParamsVerify.verifyUpdateModelParams(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        executeInAsClientThread(() -> doUpdateModel(params));
        return 100;
    }

    /**
     * inviteModel
     *
     * @param params Intent
     * @return int
     */
    public int inviteModel(Intent params) {
        TLog.i(TAG, "inviteModel");
        // The outcome arrives through onInviteModel with invite id, status and info.
        int isSuccess = ParamsVerify.verifyInviteModelParams(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        executeInAsClientThread(() -> doInviteModel(params));
        return 100;
    }

    /**
     * createTask
     *
     * @param params Intent
     * @return int
     */
    public int createTask(Intent params) {
        TLog.i(TAG, "createTask");
        // The outcome arrives through onCreateTask with task id and info.
        int isSuccess = ParamsVerify.verifyCreateTaskParams(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        executeInAsClientThread(() -> doCreateTask(params));
        return 100;
    }

    /**
     * commitTask
     *
     * @param params Intent
     * @return int
     */
    public int commitTask(Intent params) {
        TLog.i(TAG, "commitTask");
        // The outcome arrives through onCommitTask, with estimateLeftTime wrapped in an Intent.
        int isSuccess = ParamsVerify.verifyCommitTaskParams(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        executeInAsClientThread(() -> doCommitTask(params));
        return 100;
    }

    /**
     * commitEnhanceTask
     *
     * @param params Intent
     * @return int
     */
    public int commitEnhanceTask(Intent params) {
        TLog.i(TAG, "commitEnhanceTask");
        // The outcome arrives through onCommitEnhanceTask, shaped the same way as commitTask.
        int isSuccess = ParamsVerify.verifyCommitEnhanceTask(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        executeInAsClientThread(() -> doCommitEnhanceTask(params));
        return 100;
    }

    /**
     * loadModel
     *
     * @param params Intent
     * @return int
     */
    public int loadModel(Intent params) {
        TLog.i(TAG, "loadModel");
        // The outcome arrives through onLoadModel.
        int isSuccess = ParamsVerify.verifyLoadModelParams(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        executeInAsClientThread(() -> doLoadModel(params));
        return 100;
    }

    /**
     * unloadModel
     *
     * @param params Intent
     * @return int
     */
    public int unloadModel(Intent params) {
        TLog.i(TAG, "unloadModel");
        // Checked with the same verifier as loadModel. The outcome arrives through onUnloadModel.
        int isSuccess = ParamsVerify.verifyLoadModelParams(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        executeInAsClientThread(() -> doUnloadModel(params));
        return 100;
    }

    /**
     * queryModel
     *
     * @param params Intent
     * @return int
     */
    public int queryModel(Intent params) {
        TLog.i(TAG, "queryModel");
        // The outcome arrives through onQueryModel with the model info.
        int isSuccess = ParamsVerify.verifyQueryModelParams(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        executeInAsClientThread(() -> doQueryModel(params));
        return 100;
    }

    /**
     * deleteModel
     *
     * @param params Intent
     * @return int
     */
    public int deleteModel(Intent params) {
        TLog.i(TAG, "deleteModel");
        // Checked with the same verifier as loadModel. The outcome arrives through onDeleteModel.
        int isSuccess = ParamsVerify.verifyLoadModelParams(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        executeInAsClientThread(() -> doDeleteModel(params));
        return 100;
    }

    /**
     * getCorpus
     *
     * @return int
     */
    public int getCorpus() {
        // No input is checked, so this always returns 100. The corpus arrives through onGetCorpus.
        TLog.i(TAG, "getCorpus");
        executeInAsClientThread(() -> doGetCorpus());
        return 100;
    }

    /**
     * startNoiseDetect
     *
     * @return int
     */
    public int startNoiseDetect() {
        // Always returns 100. onNoiseDetectStart fires only if the socket opens, and a later
        // result or failure comes through onNoiseDetectResult.
        TLog.i(TAG, "startNoiseDetect");
        executeInAsClientThread(() -> doStartNoiseDetect());
        return 100;
    }

    /**
     * writeNoisePcm
     *
     * @param byteArray byte[]
     * @param len int
     */
    public void writeNoisePcm(byte[] byteArray, int len) {
        TLog.i(TAG, "writeNoisePcm");
        // The first len bytes are copied before the send is queued.
        final byte[] data = byteArray == null ? null : Arrays.copyOf(byteArray, len);
        // Copying lets the caller reuse its buffer at once. A len above the array length pads the
        // copy with zero bytes, and a negative len throws NegativeArraySizeException on the
        // caller's thread. A null array is queued as null.
        executeInAsClientThread(() -> sendNoisePcm(data));
    }

    /**
     * stopNoiseDetect
     */
    public void stopNoiseDetect() {
        TLog.i(TAG, "stopNoiseDetect");
        // Sends the end marker on the worker, after any PCM writes queued before it.
        executeInAsClientThread(() -> doStopNoiseDetect());
    }

    /**
     * startRecordDetect
     *
     * @param text text to detect
     * @param params Intent
     * @return int
     */
    public int startRecordDetect(String text, Intent params) {
        TLog.i(TAG, "startRecordDetect");
        // The params are checked before the text, so an invalid Intent returns its verify code
        // even when the text is also empty; empty text on its own gives -409.
        int isSuccess = ParamsVerify.verifyStartRecordDetect(params);
        if (isSuccess != 100) {
            return isSuccess;
        }
        if (TextUtils.isEmpty(text)) {
            TLog.e(TAG, "startRecordDetect text is empty ");
            return -409;
        }
        executeInAsClientThread(() -> doStartRecordDetect(params, text));
        return 100;
    }

    /**
     * writeRecordDetect
     *
     * @param byteArray byte[]
     * @param len int
     */
    public void writeRecordDetect(byte[] byteArray, int len) {
        TLog.i(TAG, "writeRecordDetect");
        // Null, empty or zero-length input is dropped here on the caller's thread. The first len
        // bytes are copied and queued.
        if (byteArray == null || byteArray.length == 0 || len == 0) {
            TLog.e(TAG, "writeRecordDetect buff is null or length 0");
            return;
        }
        // A len above the array length pads the copy with zero bytes, and a negative len throws
        // NegativeArraySizeException here.
        final byte[] data = Arrays.copyOf(byteArray, len);
        executeInAsClientThread(() -> sendRecordPcm(data));
    }

    /**
     * stopRecordDetect
     */
    public void stopRecordDetect() {
        TLog.i(TAG, "stopRecordDetect");
        // Sends the end marker on the worker, after any PCM writes queued before it.
        executeInAsClientThread(() -> endRecordDetectStream());
    }

    /**
     * release
     */
    public void release() {
        TLog.i(TAG, "release");
        // The client release is queued first, then releaseHandlerThread is called with 100L.
        executeInAsClientThread(() -> releaseAsClient());
        mAsClientThread.releaseHandlerThread(100L);
    }

    /**
     * Sends the "--end--" marker. If the send fails and no result has been reported yet, it
     * reports -415 itself and sets the flag, so the listener's close and failure handlers stay
     * silent. The log line names -415 whether or not the send failed.
     */
    private void endRecordDetectStream() {
        if (mAsClient != null) {
            boolean isSuccess = mAsClient.webSocketSend("--end--");
            if (!isSuccess && !mIsCallbackOnMessage) {
                mHwTtsModelCallback.onRecordDetectResult(-415, "websocket closed");
                mIsCallbackOnMessage = true;
            }
            TLog.e(TAG, "stopRecordDetect isSuccess:" + isSuccess + " " + "mIsCallbackOnMessage:" + mIsCallbackOnMessage + " " + "errorCode:" + -415 + " errorMsg:websocket closed");
        }
    }

    /**
     * Every piece of worker work is queued through here rather than run on the caller's thread.
     */
    private void executeInAsClientThread(Runnable runnable) {
        if (mAsClientThread != null) {
            mAsClientThread.execute(runnable);
        }
    }

    /**
     * The boolean from webSocketSend is ignored, so a failed PCM send is not reported. Data is
     * dropped when no client exists.
     */
    private void sendNoisePcm(byte[] buff) {
        if (mAsClient != null) {
            mAsClient.webSocketSend(buff);
        }
    }

    private void sendRecordPcm(byte[] buff) {
        if (mAsClient != null) {
            mAsClient.webSocketSend(buff);
        }
    }

    /**
     * A fresh Bundle holding only the message name is sent. Building the new listener clears the
     * result flag and makes this listener the active one before the socket opens.
     */
    private void doStartNoiseDetect() {
        if (mAsClient != null) {
            Bundle params = new Bundle();
            params.putString("messageName", TRAIN_NOISE_DETECT);
            mAsClient.doVoiceCloneWs(mInitParams, params, new AsWebSocketListener(TRAIN_NOISE_DETECT));
        }
    }

    /**
     * Noise counterpart of endRecordDetectStream, reporting -414 through onNoiseDetectResult when
     * the end marker cannot be sent.
     */
    private void doStopNoiseDetect() {
        if (mAsClient != null) {
            boolean isSuccess = mAsClient.webSocketSend("--end--");
            if (!isSuccess && !mIsCallbackOnMessage) {
                mHwTtsModelCallback.onNoiseDetectResult(-414, "websocket closed");
                mIsCallbackOnMessage = true;
            }
            TLog.e(TAG, "stopNoiseDetect isSuccess:" + isSuccess + " " + "mIsCallbackOnMessage:" + mIsCallbackOnMessage + " " + "errorCode:" + -414 + " errorMsg:websocket closed");
        }
    }

    private void doStartRecordDetect(Intent param, String text) {
        if (mAsClient != null) {
            // The text is added next to the caller's extras under "textContent". Creating the
            // listener resets the flag and replaces the active listener.
            Bundle params = param.getExtras();
            params.putString("messageName", TRAIN_RECORD_DETECT);
            params.putString("textContent", text);
            mAsClient.doVoiceCloneWs(mInitParams, params, new AsWebSocketListener(TRAIN_RECORD_DETECT));
        }
    }

    /**
     * Wraps a locally produced error as a ModelResult. Only resultCode and resultMsg are set on
     * it, and the JsonObject is not part of the returned value.
     */
    private ModelResult getCallbackInfo(int code, String errorMsg) {
        ModelResult modelResult = new ModelResult();
        modelResult.setResultCode(code);
        modelResult.setResultMsg(errorMsg);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("resultCode", code);
        jsonObject.addProperty("resultMsg", errorMsg);
        return modelResult;
    }

    private void doGetCorpus() {
        if (mAsClient != null) {
            Bundle params = new Bundle();
            params.putString("messageName", TRAIN_MODEL_GET_CORPUS);
            mAsClient.doVoiceClone(mInitParams, params);
        }
    }

    /**
     * The corpus string is parsed as a single CorpusData, so the list holds zero or one entry. For
     * example, an empty string or a parse that yields null gives an empty list, while one JSON
     * object gives a one-element list.
     */
    private List<CorpusData> respToCorpusData(String respResult) {
        if (TextUtils.isEmpty(respResult)) {
            return Collections.emptyList();
        }
        CorpusData corpusList = GsonUtil.fromJson(respResult, CorpusData.class);
        if (corpusList == null) {
            return Collections.emptyList();
        }
        List<CorpusData> corpusDataList = new ArrayList<>();
        corpusDataList.add(corpusList);
        return corpusDataList;
    }

    private void doInviteModel(Intent params) {
        if (mAsClient != null) {
            // The message name is put into the extras Bundle that is then sent with mInitParams.
            Bundle param = params.getExtras();
            param.putString("messageName", TRAIN_MODEL_INVITE);
            mAsClient.doVoiceClone(mInitParams, param);
        }
    }

    private void doUpdateModel(Intent params) {
        if (mAsClient != null) {
            Bundle param = params.getExtras();
            param.putString("messageName", TRAIN_MODEL_UPDATE);
            mAsClient.doVoiceClone(mInitParams, param);
        }
    }

    private void doCreateTask(Intent params) {
        if (mAsClient != null) {
            Bundle param = params.getExtras();
            param.putString("messageName", TRAIN_TASK_CREATE);
            mAsClient.doVoiceClone(mInitParams, param);
        }
    }

    private void doCommitTask(Intent params) {
        if (mAsClient != null) {
            Bundle param = params.getExtras();
            param.putString("messageName", TRAIN_TASK_COMMIT);
            mAsClient.doVoiceClone(mInitParams, param);
        }
    }

    private void doCommitEnhanceTask(Intent params) {
        if (mAsClient != null) {
            Bundle param = params.getExtras();
            param.putString("messageName", TRAIN_ENHANCED_COMMIT);
            mAsClient.doVoiceClone(mInitParams, param);
        }
    }

    private void doLoadModel(Intent params) {
        // The extras are fetched and tagged before the client check. The request is sent only if a
        // client exists.
        Bundle param = params.getExtras();
        param.putString("messageName", SYNTHESIS_MODEL_LOAD);
        if (mAsClient != null) {
            mAsClient.doVoiceClone(mInitParams, param);
        }
    }

    private void doUnloadModel(Intent params) {
        if (mAsClient != null) {
            Bundle param = params.getExtras();
            param.putString("messageName", SYNTHESIS_MODEL_UNLOAD);
            mAsClient.doVoiceClone(mInitParams, param);
        }
    }

    private void doQueryModel(Intent params) {
        if (mAsClient != null) {
            Bundle param = params.getExtras();
            // The V2 query name is sent. sendCloneCallback routes it to onQueryModel.
            param.putString("messageName", TRAIN_MODEL_QUERY_V2);
            mAsClient.doVoiceClone(mInitParams, param);
        }
    }

    private void doDeleteModel(Intent params) {
        if (mAsClient != null) {
            Bundle param = params.getExtras();
            param.putString("messageName", TRAIN_MODEL_DELETE);
            mAsClient.doVoiceClone(mInitParams, param);
        }
    }

    private void createAsClient() {
        // Creates the client only once, so a second init keeps the existing client and its
        // callback.
        if (mAsClient == null) {
            mAsClient = new AsClient(mContext, mAsClientCallback);
        }
    }

    /**
     * Checks run in this order: a null response gives -1 "invalid", a non-success HTTP status
     * gives that status, a missing body gives the status, an unparsable reply gives 10005 or
     * 10006, and a read failure gives -1. For example, a 404 reply reaches the matching callback
     * as (404, "getCloneResponseInner | resp code: 404"). Every path with a response closes it.
     */
    private void handleResponse(Response response, String messageName) {
        if (response == null) {
            sendCloneCallback(messageName, getCallbackInfo(-1, "invalid"));
            return;
        }
        int code = response.code();
        if (!response.isSuccessful()) {
            sendCloneCallback(messageName, getCallbackInfo(code, "getCloneResponseInner | resp code: " + code));
            response.close();
            return;
        }
        ResponseBody respBody = response.body();
        if (respBody == null) {
            sendCloneCallback(messageName, getCallbackInfo(code, "getCloneResponseInner | resp body is null"));
            response.close();
            return;
        }
        try {
            String respResult = respBody.string();
            TLog.d(TAG, "respResult = " + respResult);
            try {
                ModelResult modelResult = GsonUtil.fromJson(respResult, ModelResult.class);
                if (modelResult == null) {
                    // This early return still passes through the outer finally, which closes the
                    // response.
                    sendCloneCallback(messageName, getCallbackInfo(10005, "parseJson to modelResult is null"));
                    return;
                }
                sendCloneCallback(messageName, modelResult);
            } catch (com.google.gson.JsonSyntaxException jsonException) {
                TLog.e(TAG, "getCloneResponseInner JSONException");
                sendCloneCallback(messageName, getCallbackInfo(10006, jsonException.toString()));
            }
        } catch (IOException ioException) {
            TLog.d(TAG, "getCloneResponseInner IOException: " + ioException.getMessage());
            TLog.e(TAG, "handleResponse IOException");
            sendCloneCallback(messageName, getCallbackInfo(-1, ioException.toString()));
        } finally {
            response.close();
        }
    }

    /**
     * Routes a result to the callback method for its messageName, pulling only the fields that
     * operation reports.
     */
    private void sendCloneCallback(String messageName, ModelResult modelResult) {
        if (mHwTtsModelCallback == null || modelResult == null) {
            TLog.e(TAG, "sendCloneCallback mHwTtsModelCallback or modelResult is null");
            return;
        }
        int resultCode = modelResult.getResultCode();
        String resultMsg = modelResult.getResultMsg();
        TLog.d(TAG, "messageName = " + messageName + " resultCode = " + resultCode + " resultMsg = " + resultMsg);
        switch (messageName) {
            case TRAIN_MODEL_INVITE:
                mHwTtsModelCallback.onInviteModel(resultCode, resultMsg, modelResult.getInviteId(), modelResult.getInviteStatus(), modelResult.getInviteInfo());
                break;

            case TRAIN_MODEL_UPDATE:
                mHwTtsModelCallback.onUpdateModel(resultCode, resultMsg);
                break;

            case TRAIN_TASK_CREATE:
                mHwTtsModelCallback.onCreateTask(resultCode, resultMsg, modelResult.getTaskId(), modelResult.getTaskInfo());
                break;

            case TRAIN_TASK_COMMIT:
                // estimateLeftTime is handed over inside a new Intent, not as its own argument.
                Intent commitTaskParams = new Intent();
                commitTaskParams.putExtra("estimateLeftTime", modelResult.getEstimateLeftTime());
                mHwTtsModelCallback.onCommitTask(resultCode, resultMsg, commitTaskParams);
                break;

            case TRAIN_ENHANCED_COMMIT:
                Intent commitEnhanceParams = new Intent();
                commitEnhanceParams.putExtra("estimateLeftTime", modelResult.getEstimateLeftTime());
                mHwTtsModelCallback.onCommitEnhanceTask(resultCode, resultMsg, commitEnhanceParams);
                break;

            case SYNTHESIS_MODEL_LOAD:
                mHwTtsModelCallback.onLoadModel(resultCode, resultMsg);
                break;

            case SYNTHESIS_MODEL_UNLOAD:
                mHwTtsModelCallback.onUnloadModel(resultCode, resultMsg);
                break;

            case TRAIN_MODEL_QUERY_V2:
            case TRAIN_MODEL_QUERY:
                mHwTtsModelCallback.onQueryModel(resultCode, resultMsg, modelResult.getModelInfo());
                break;

            case TRAIN_MODEL_DELETE:
                mHwTtsModelCallback.onDeleteModel(resultCode, resultMsg);
                break;

            case TRAIN_MODEL_GET_CORPUS:
                // The corpus field is a string here and is converted to a list by
                // respToCorpusData.
                mHwTtsModelCallback.onGetCorpus(resultCode, resultMsg, respToCorpusData(modelResult.getCorpus()));
                break;

            default:
                // Unknown names are only logged, so no callback fires.
                TLog.w(TAG, "onCloneResultCode unSupport messageName: " + messageName);
                break;
        }
    }

    private void releaseAsClient() {
        if (mAsClient != null) {
            // The token state is cleared before the client is released.
            mAsClient.removeExpiredTokenAndTime();
            mAsClient.release();
        }
    }

    /**
     * One instance is created per detection stream. messageName chooses between the noise and
     * record callbacks, and any other name only logs.
     */
    private class AsWebSocketListener extends WebSocketListener {
        private String messageName;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            TLog.i(TAG, "onOpen ");
            // Reports the start with code 0 regardless of the result flag.
            if (TRAIN_NOISE_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onNoiseDetectStart(0, "trainNoiseDetect success");
            } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onRecordDetectStart(0, "trainRecordDetect success");
            } else {
                TLog.i(TAG, "onOpen do nothing");
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            TLog.i(TAG, "onMessage: " + text);
            // The first text frame is taken as the result, and the socket is then closed with code
            // 1000 in finally even if parsing failed. After a JSON syntax error the flag stays
            // clear, so the close callbacks that follow report -414 or -415 instead.
            try {
                ModelResult modelResult = GsonUtil.fromJson(text, ModelResult.class);
                int resultCode = modelResult.getResultCode();
                String resultMsg = modelResult.getResultMsg();
                if (TRAIN_NOISE_DETECT.equals(messageName)) {
                    mHwTtsModelCallback.onNoiseDetectResult(resultCode, resultMsg);
                    mIsCallbackOnMessage = true;
                } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                    mHwTtsModelCallback.onRecordDetectResult(resultCode, resultMsg);
                    mIsCallbackOnMessage = true;
                } else {
                    TLog.i(TAG, "onMessage do nothing");
                }
            } catch (com.google.gson.JsonSyntaxException jsonException) {
                TLog.e(TAG, "onMessage JSONException: " + jsonException.getMessage());
            } finally {
                webSocket.close(1000, "close old webSocket");
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
            super.onFailure(webSocket, throwable, response);
            TLog.e(TAG, "onFailure = " + throwable.getMessage());
            TLog.e(TAG, "onFailure1 = " + Arrays.toString(throwable.getStackTrace()));
            // The response body is read only for logging. A read failure is logged and does not
            // stop the error report below.
            if (response != null) {
                try {
                    ResponseBody respBody = response.body();
                    if (respBody != null) {
                        TLog.i(TAG, "response = " + respBody.string());
                    }
                } catch (IOException ioException) {
                    TLog.d(TAG, "onFailure IOException: " + ioException.getMessage());
                    TLog.e(TAG, "AsWebSocketListener onFailure IOException");
                }
            }
            // Stays silent once a result has been reported, or when a newer stream has replaced
            // this listener, so a stale socket's failure does not reach the current caller.
            if (mIsCallbackOnMessage || mActiveListener != this) {
                return;
            }
            if (TRAIN_NOISE_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onNoiseDetectResult(-414, throwable.toString());
            } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onRecordDetectResult(-415, throwable.toString());
            } else {
                TLog.i(TAG, "onFailure do nothing");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            TLog.e(TAG, "--- onClosing ---" + code + " : " + reason);
            // Same guard as onFailure. Because onMessage sets the flag before closing, a normal
            // close after a result reports nothing.
            if (mIsCallbackOnMessage || mActiveListener != this) {
                return;
            }
            if (TRAIN_NOISE_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onNoiseDetectResult(-414, "websocket onClosing " + reason);
            } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onRecordDetectResult(-415, "websocket onClosing " + reason);
            } else {
                TLog.i(TAG, "onClosing do nothing");
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            TLog.e(TAG, "--- onClosed ---" + code + " : " + reason);
            // Same guard as onClosing, with the reason prefixed "websocket onClosed".
            if (mIsCallbackOnMessage || mActiveListener != this) {
                return;
            }
            if (TRAIN_NOISE_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onNoiseDetectResult(-414, "websocket onClosed " + reason);
            } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onRecordDetectResult(-415, "websocket onClosed " + reason);
            } else {
                TLog.i(TAG, "onClosed do nothing");
            }
        }

        /**
         * Runs on the worker when a detection start executes. It clears the result flag and makes
         * this the active listener before the socket is opened.
         */
        private AsWebSocketListener(String messageName) {
            this.messageName = messageName;
            mIsCallbackOnMessage = false;
            mActiveListener = this;
        }
    }
}
