// Stand-in for the translation SDK's streaming speech-translation engine: the cloud engine is not reachable here, so calls return error 103 and support is answered with 103.
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate2.ITranslationPluginCallbackV2;

public class SpeechTranslationEngineImpl implements SpeechTranslationEngine {
    private static final String TAG = "SpeechTranslationEngineImpl";
    private static final int ERROR_UNAVAILABLE = 103;

    private volatile ITranslationPluginCallbackV2 mCallback;

    public SpeechTranslationEngineImpl(String clientPackageName, Authentication authentication) {
    }

    @Override
    public void setCallback(ITranslationPluginCallbackV2 callback) {
        this.mCallback = callback;
    }

    @Override
    public int startSpeechTranslation(Bundle params) {
        return ERROR_UNAVAILABLE;
    }

    @Override
    public int stopSpeechTranslation() {
        return ERROR_UNAVAILABLE;
    }

    @Override
    public int writeSpeechData(byte[] data) {
        return ERROR_UNAVAILABLE;
    }

    @Override
    public int writeTextData(String text) {
        return ERROR_UNAVAILABLE;
    }

    @Override
    public void getSupportLanguages() {
        ITranslationPluginCallbackV2 callback = mCallback;
        if (callback == null) {
            return;
        }
        try {
            callback.onSupport(SupportResponse.createError(ERROR_UNAVAILABLE));
        } catch (RemoteException e) {
            Log.e(TAG, "onSupport failed");
        }
    }

    @Override
    public void cancelTranslation() {
    }

    @Override
    public void destroy() {
        mCallback = null;
    }
}
