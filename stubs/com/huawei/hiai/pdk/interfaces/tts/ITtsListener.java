// Stand-in for the HiAI TTS service's listener binder interface; the app implements the Stub.
package com.huawei.hiai.pdk.interfaces.tts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITtsListener extends IInterface {
    void onStart(String utteranceId) throws RemoteException;

    void onProgress(String utteranceId, byte[] audio, int audioLen) throws RemoteException;

    void onFinish(String utteranceId) throws RemoteException;

    void onError(String utteranceId, String error) throws RemoteException;

    void onEvent(int eventId, Bundle eventParam) throws RemoteException;

    void onFormatChange(String utteranceId, Bundle audioFormat) throws RemoteException;

    void onResultCode(int resultCode) throws RemoteException;

    void onSpeechStart(String utteranceId) throws RemoteException;

    void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException;

    void onSpeechFinish(String utteranceId) throws RemoteException;

    /**
     * No onTransact override: events from a remote TTS service never reach onStart, onProgress or
     * the others, unlike the usual AIDL Stub, which dispatches each code.
     */
    abstract class Stub extends Binder implements ITtsListener {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.tts.ITtsListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote service is reachable here. */
        public static ITtsListener asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITtsListener ? (ITtsListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
