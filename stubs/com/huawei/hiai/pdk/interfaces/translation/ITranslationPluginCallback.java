// Stand-in for the HiAI translation plugin's callback binder interface; the app implements the Stub.
package com.huawei.hiai.pdk.interfaces.translation;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hiai.translation.IDetectResponse;
import com.huawei.hiai.translation.ISupportResponse;
import com.huawei.hiai.translation.ITTSResponse;
import com.huawei.hiai.translation.ITranslationResponse;

public interface ITranslationPluginCallback extends IInterface {
    void onTextTranslationResult(ITranslationResponse response) throws RemoteException;

    void onVoiceTranslationResult(ITranslationResponse response) throws RemoteException;

    void onDetect(IDetectResponse result) throws RemoteException;

    void onSupport(ISupportResponse result) throws RemoteException;

    void onVoiceGet(ITTSResponse response) throws RemoteException;

    void onTTSStart(int sampleRate) throws RemoteException;

    void onTTSFrame(byte[] voice) throws RemoteException;

    void onTTSEnd() throws RemoteException;

    void onTranslationState(int state) throws RemoteException;

    void onInit() throws RemoteException;

    void onUnInit(int code) throws RemoteException;

    void onResult(Bundle result) throws RemoteException;

    /**
     * No onTransact override, so calls from another process reach none of these callbacks:
     * Binder's default returns false for unknown codes, where the usual AIDL Stub dispatches each
     * to its method.
     */
    abstract class Stub extends Binder implements ITranslationPluginCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote plugin is reachable here. */
        public static ITranslationPluginCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITranslationPluginCallback ? (ITranslationPluginCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
