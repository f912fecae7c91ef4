// Stand-in for the HiAI plugin kit install callback (binder interface the app implements).
package com.huawei.hiai.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILoadPluginCallback extends IInterface {
    void onProgress(int progress) throws RemoteException;

    void onResult(int resultCode) throws RemoteException;

    /**
     * No onTransact override, so remote calls never reach onProgress or onResult, unlike the usual
     * AIDL Stub.
     */
    abstract class Stub extends Binder implements ILoadPluginCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoadPluginCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILoadPluginCallback ? (ILoadPluginCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
