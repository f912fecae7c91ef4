// Stand-in for the HiAI translation plugin's V2 per-client binder interface.
package com.huawei.hiai.translation2;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hiai.translation.IDetectRequest;
import com.huawei.hiai.translation.ITTSRequest;
import com.huawei.hiai.translation.ITranslationRequest;

public interface ITranslationPluginInterfaceV2 extends IInterface {
    void init(ITranslationPluginCallbackV2 callback) throws RemoteException;

    void support(int type, ITranslationPluginCallbackV2 callback) throws RemoteException;

    void cancel(int type, ITranslationPluginCallbackV2 callback) throws RemoteException;

    void tts(ITTSRequest request, ITranslationPluginCallbackV2 callback) throws RemoteException;

    void detect(IDetectRequest request, ITranslationPluginCallbackV2 callback) throws RemoteException;

    void translationText(ITranslationRequest request, ITranslationPluginCallbackV2 callback) throws RemoteException;

    void startVoiceTranslation(String oriLanguage, String desLanguage, boolean isAllowSave,
        ITranslationPluginCallbackV2 callback) throws RemoteException;

    void stopTranslation(ITranslationPluginCallbackV2 callback) throws RemoteException;

    void writeAudio(byte[] buffer, ITranslationPluginCallbackV2 callback) throws RemoteException;

    void sendRequest(Bundle bundle, ITranslationPluginCallbackV2 callback) throws RemoteException;

    boolean checkServerVersion(int baseVersion) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one overrides no onTransact, so Binder calls from
     * another process are not dispatched to these methods, and a remote binder gets no Proxy.
     */
    abstract class Stub extends Binder implements ITranslationPluginInterfaceV2 {
        private static final String DESCRIPTOR = "com.huawei.hiai.translation2.ITranslationPluginInterfaceV2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote plugin is reachable here. */
        public static ITranslationPluginInterfaceV2 asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITranslationPluginInterfaceV2 ? (ITranslationPluginInterfaceV2) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
