// Stand-in for the HiAI translation plugin service binder interface.
package com.huawei.hiai.pdk.interfaces.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITranslationPluginService extends IInterface {
    ITranslationPluginInterface getInterface(String key) throws RemoteException;

    void releaseInterface(String key) throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements ITranslationPluginService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote plugin is reachable here. */
        public static ITranslationPluginService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITranslationPluginService ? (ITranslationPluginService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
