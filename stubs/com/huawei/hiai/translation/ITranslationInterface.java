// Stand-in for the HiAI translation service's per-client binder interface.
package com.huawei.hiai.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITranslationInterface extends IInterface {
    void init(ITranslationCallback callback) throws RemoteException;

    void translationText(ITranslationRequest request, ITranslationCallback callback) throws RemoteException;

    void detect(IDetectRequest request, ITranslationCallback callback) throws RemoteException;

    void tts(ITTSRequest request, ITranslationCallback callback) throws RemoteException;

    void support(int type, ITranslationCallback callback) throws RemoteException;

    void startVoiceTranslation(String oriLanguage, String desLanguage, boolean isNeedAudio,
        ITranslationCallback callback) throws RemoteException;

    void writeAudio(byte[] audio, ITranslationCallback callback) throws RemoteException;

    void stopTranslation(ITranslationCallback callback) throws RemoteException;

    void cancel(int type, ITranslationCallback callback) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one overrides no onTransact, so Binder calls from
     * another process are not dispatched here, and a remote binder gets no Proxy.
     */
    abstract class Stub extends Binder implements ITranslationInterface {
        private static final String DESCRIPTOR = "com.huawei.hiai.translation.ITranslationInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote service is reachable here. */
        public static ITranslationInterface asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITranslationInterface ? (ITranslationInterface) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
