// Stand-in for the translation plugin's callback binder interface; the client implements the Stub, the in-process plugin calls it.
package com.huawei.sdkhiai.translate2;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;

public interface ITranslationPluginCallbackV2 extends IInterface {
    void onInit();

    void onUnInit(int errorCode);

    void onTextTranslationResult(TranslationResponse response);

    void onVoiceTranslationResult(TranslationResponse response) throws RemoteException;

    void onResult(Bundle response);

    void onBitmapTranslationResult(ImageResponse response);

    void onDetect(DetectResponse response) throws RemoteException;

    void onSupport(SupportResponse response) throws RemoteException;

    void onVoiceGet(TTSResponse response) throws RemoteException;

    void onSpeechTranslationTxtResult(Bundle result) throws RemoteException;

    void onSpeechTranslationState(int state) throws RemoteException;

    void onSpeechTranslationAudioResult(byte[] audio, int index) throws RemoteException;

    void onTTSStart(int index) throws RemoteException;

    void onTTSEnd() throws RemoteException;

    abstract class Stub extends Binder implements ITranslationPluginCallbackV2 {
        private static final String DESCRIPTOR = "com.huawei.sdkhiai.translate2.ITranslationPluginCallbackV2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
