/*
 * Receives request messages from the remote service through DisReceiverService's Messenger, passes
 * each one to the registered receiver, and sends the answer back. handleRequest saves the
 * message's replyTo and requestId. It then either calls the receiver with a JSON object holding
 * "session" and "callParams" or, with no receiver, replies at once with empty data. The receiver
 * answers later through replyToRequest, which sends one reply and clears the saved target. The
 * process-wide singleton holds a single reply target, so a request arriving before the previous
 * one is answered replaces it.
 */
package com.huawei.dis;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.dis.json.JsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class DisMessageHandler extends Handler {
    private static final String TAG = "DisClient::MsgHandler";

    /**
     * Guards replyTo and requestId together, so a reply never pairs one request's messenger with
     * another request's id.
     */
    private static final Object replyLock = new byte[0];

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; the no-argument Handler constructor binds it to
         * that thread's looper.
         */
        private static final DisMessageHandler instance = new DisMessageHandler();
    }

    private volatile int resultCode;

    private volatile String requestId = "";

    private volatile Messenger replyTo;

    private volatile DisResultCallback receiver;

    private void notifyReceiver(DisResultCallback resultReceiver,String notifyData) {
        if (resultReceiver == null) {
            Log.w(TAG,"Input receiver now is null.");
            return;
        }
        try {
            Log.i(TAG,"Registered receiver is called.");
            // The registered scene code goes in the first argument, and the result argument is
            // always 0.
            resultReceiver.onResult(resultCode,0,notifyData);
        } catch (RemoteException e) {
            Log.e(TAG,"Callback to business get error.");
        }
    }

    private void handleRequest(Message message) {
        // 获取消息内容
        Bundle bundle = message.getData();
        if (bundle == null) {
            Log.w(TAG,"Message bundle data is null.");
            return;
        }
        // 获取请求id
        String callBackId = bundle.getString("requestId","");
        // 调用注册的回调，无回调则直接应答服务端
        if (receiver == null) {
            Log.i(TAG,"Registered receiver is null, now to reply message.");
            saveReplyTarget(message.replyTo,callBackId);
            replyToRequest("",0,"");
            return;
        }
        // 获取服务端传输数据
        JsonObject session = JsonUtil.parseObject(bundle.getString("session"));
        JsonObject callParams = JsonUtil.parseObject(bundle.getString("callParams"));
        String dataToIpc = buildSessionJson(session,callParams);
        // 保存回复对应的数据
        saveReplyTarget(message.replyTo,callBackId);
        // 通过回调通知ipc业务
        notifyReceiver(receiver,dataToIpc);
    }

    private String buildSessionJson(JsonObject session,JsonObject callParams) {
        JsonObject sendData = new JsonObject();
        sendData.add("session", session);
        sendData.add("callParams",callParams);
        return sendData.toString();
    }

    private DisMessageHandler() {
    }

    public static DisMessageHandler getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Registers the receiver that server requests are passed to, with the scene code it gets. A
     * null receiver lets each request be answered with an empty reply again.
     */
    public void registerReceiver(int sceneCode,DisResultCallback resultReceiver) {
        resultCode = sceneCode;
        receiver = resultReceiver;
    }

    // 回复数据不超过6144字节
    private boolean isPayloadSizeValid(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return true;
        }
        // Example: 2048 three-byte UTF-8 characters make exactly 6144 bytes and pass, while one
        // more character fails. The check runs before the reply target is touched, so a rejected
        // reply leaves the target saved for a shorter retry.
        return payload.getBytes(StandardCharsets.UTF_8).length <= 6144;
    }

    private void saveReplyTarget(Messenger messenger,String id) {
        synchronized (replyLock) {
            replyTo = messenger;
            requestId = id;
        }
    }

    /**
     * sessionJson is used only in the log line.
     */
    public int replyToRequest(String sessionJson,int code,String data) {
        if (!isPayloadSizeValid(data)) {
            Log.w(TAG,"Response data is too long out of limit.");
            return -1;
        }
        synchronized (replyLock) {
            if (replyTo == null) {
                Log.w(TAG,"Current message to reply is null.");
                return -1;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("responseCode",code);
            bundle.putString("serviceReply",data);
            bundle.putString("requestId",requestId);

            // The message carries the response code, the data and the saved requestId.
            Message msg = Message.obtain(null,10001);
            msg.setData(bundle);
            try {
                replyTo.send(msg);
                Log.i(TAG,String.format(Locale.ENGLISH,"Session: %s replied to request: %s.",sessionJson,requestId));
            } catch (RemoteException e) {
                Log.e(TAG,"Connection with dis server disconnected.");
                return -1;
            } finally {
                // The target is cleared whether or not the send succeeded, so each saved request
                // gets at most one reply and a second call returns -1.
                replyTo = null;
                requestId = "";
            }
            return 0;
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            Log.w(TAG,"Received message is null.");
            return;
        }
        handleRequest(message);
    }
}
