// Stand-in for the HiAI TTS cloud client: the cloud speech service is not reachable here, so each request is answered through the callback's onError (10004, no response).
package com.huawei.hiai.tts.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import okhttp3.Response;
import okhttp3.WebSocketListener;

public class AsClient {
    private static final int ERROR_NO_RESPONSE = 10004;
    private static final String MESSAGE = "cloud speech service not reachable";

    private final AsClientCallback mCallback;

    public AsClient(Context context, AsClientCallback callback) {
        this.mCallback = callback;
    }

    public void preConnect(Intent intent, Bundle initParams) {
    }

    public void doTextToSpeak(Bundle initParams, Bundle speakParams) {
        notifyError();
    }

    public void doVoiceClone(Bundle initParams, Bundle params) {
        notifyError();
    }

    public void doVoiceCloneWs(Bundle initParams, Bundle params, WebSocketListener listener) {
        notifyError();
    }

    /** No socket is open. */
    public boolean webSocketSend(String text) {
        return false;
    }

    public boolean webSocketSend(byte[] data) {
        return false;
    }

    public void removeExpiredTokenAndTime() {
    }

    public void release() {
    }

    private void notifyError() {
        if (mCallback != null) {
            mCallback.onError(ERROR_NO_RESPONSE, MESSAGE);
        }
    }

    public interface AsClientCallback {
        void onResponse(Response response, String url);

        void onError(int code, String msg);
    }
}
