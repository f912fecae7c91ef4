// Stand-in for the HiAI TTS SDK's app callback: a TTS listener binder whose calls do not throw.
package com.huawei.hiai.tts.sdk;

import android.os.Bundle;

import com.huawei.hiai.pdk.interfaces.tts.ITtsListener;

public abstract class TtsCallback extends ITtsListener.Stub {
    @Override
    public abstract void onStart(String utteranceId);

    @Override
    public abstract void onProgress(String utteranceId, byte[] audio, int audioLen);

    @Override
    public abstract void onFinish(String utteranceId);

    @Override
    public abstract void onError(String utteranceId, String error);

    @Override
    public abstract void onEvent(int eventId, Bundle eventParam);

    @Override
    public abstract void onFormatChange(String utteranceId, Bundle audioFormat);

    @Override
    public abstract void onResultCode(int resultCode);

    @Override
    public abstract void onSpeechStart(String utteranceId);

    @Override
    public abstract void onSpeechProgressChanged(String utteranceId, int progress);

    @Override
    public abstract void onSpeechFinish(String utteranceId);
}
