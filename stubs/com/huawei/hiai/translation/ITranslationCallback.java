// Stand-in for the HiAI translation service's callback binder interface; the app implements the Stub.
package com.huawei.hiai.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITranslationCallback extends IInterface {
    void onTextTranslationResult(ITranslationResponse result) throws RemoteException;

    void onVoiceTranslationResult(ITranslationResponse result) throws RemoteException;

    void onDetect(IDetectResponse result) throws RemoteException;

    void onSupport(ISupportResponse result) throws RemoteException;

    void onVoiceGet(ITTSResponse result) throws RemoteException;

    void onTTSStart(int sampleRate) throws RemoteException;

    void onTTSFrame(byte[] frame) throws RemoteException;

    void onTTSEnd() throws RemoteException;

    void onTranslationState(int code) throws RemoteException;

    void onInit() throws RemoteException;

    void onUnInit(int code) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one does not override onTransact, so Binder calls from
     * another process are not dispatched to these methods.
     */
    abstract class Stub extends Binder implements ITranslationCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.translation.ITranslationCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote service is reachable here. */
        public static ITranslationCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITranslationCallback ? (ITranslationCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
