// Stand-in for the HiAI translation plugin's per-client binder interface.
package com.huawei.hiai.pdk.interfaces.translation;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hiai.translation.IDetectRequest;
import com.huawei.hiai.translation.ITTSRequest;
import com.huawei.hiai.translation.ITranslationRequest;

public interface ITranslationPluginInterface extends IInterface {
    void init(ITranslationPluginCallback callback) throws RemoteException;

    void support(int type, ITranslationPluginCallback callback) throws RemoteException;

    void cancel(int type, ITranslationPluginCallback callback) throws RemoteException;

    void tts(ITTSRequest request, ITranslationPluginCallback callback) throws RemoteException;

    void detect(IDetectRequest request, ITranslationPluginCallback callback) throws RemoteException;

    void translationText(ITranslationRequest request, ITranslationPluginCallback callback) throws RemoteException;

    void startVoiceTranslation(String oriLanguage, String desLanguage, boolean isNeedAudio,
        ITranslationPluginCallback callback) throws RemoteException;

    void stopTranslation(ITranslationPluginCallback callback) throws RemoteException;

    void writeAudio(byte[] audio, ITranslationPluginCallback callback) throws RemoteException;

    void sendRequest(Bundle bundle, ITranslationPluginCallback callback) throws RemoteException;

    boolean checkServerVersion(int version) throws RemoteException;

    /**
     * No onTransact override, so requests such as translationText from another process reach none
     * of these methods: Binder's default returns false for unknown codes, where the usual AIDL
     * Stub dispatches each to its method.
     */
    abstract class Stub extends Binder implements ITranslationPluginInterface {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote plugin is reachable here. */
        public static ITranslationPluginInterface asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITranslationPluginInterface ? (ITranslationPluginInterface) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
