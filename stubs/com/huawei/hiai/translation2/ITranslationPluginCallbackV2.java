// Stand-in for the HiAI translation plugin's V2 callback binder interface; the app implements the Stub.
package com.huawei.hiai.translation2;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hiai.translation.IDetectResponse;
import com.huawei.hiai.translation.ISupportResponse;
import com.huawei.hiai.translation.ITTSResponse;
import com.huawei.hiai.translation.ITranslationResponse;

public interface ITranslationPluginCallbackV2 extends IInterface {
    void onTextTranslationResult(ITranslationResponse response) throws RemoteException;

    void onVoiceTranslationResult(ITranslationResponse response) throws RemoteException;

    void onDetect(IDetectResponse response) throws RemoteException;

    void onSupport(ISupportResponse response) throws RemoteException;

    void onVoiceGet(ITTSResponse response) throws RemoteException;

    void onTTSStart(int audioTrackHashCode) throws RemoteException;

    void onTTSFrame(byte[] buffer) throws RemoteException;

    void onTTSEnd() throws RemoteException;

    void onTranslationState(int state) throws RemoteException;

    void onInit() throws RemoteException;

    void onUnInit(int retCode) throws RemoteException;

    void onResult(Bundle data) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one overrides no onTransact, so Binder calls from
     * another process are not dispatched to these methods, and a remote binder gets no Proxy.
     */
    abstract class Stub extends Binder implements ITranslationPluginCallbackV2 {
        private static final String DESCRIPTOR = "com.huawei.hiai.translation2.ITranslationPluginCallbackV2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote plugin is reachable here. */
        public static ITranslationPluginCallbackV2 asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITranslationPluginCallbackV2 ? (ITranslationPluginCallbackV2) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
