// Stand-in for the HiAI translation service binder interface.
package com.huawei.hiai.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITranslationService extends IInterface {
    ITranslationInterface getInterface(String key) throws RemoteException;

    void releaseInterface(String key) throws RemoteException;

    abstract class Stub extends Binder implements ITranslationService {
        private static final String DESCRIPTOR = "com.huawei.hiai.translation.ITranslationService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote service is reachable here. */
        public static ITranslationService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITranslationService ? (ITranslationService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
