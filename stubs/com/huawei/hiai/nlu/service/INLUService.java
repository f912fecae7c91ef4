// Stand-in for the HiAI NLU service interface; only a local binder resolves (no NLU service here).
package com.huawei.hiai.nlu.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INLUService extends IInterface {
    String getKeywords(String request, String extra) throws RemoteException;

    abstract class Stub extends Binder implements INLUService {
        private static final String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLUService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, unlike an AIDL-generated Stub, which
         * wraps such a binder in a proxy that forwards calls to the remote service.
         */
        public static INLUService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof INLUService ? (INLUService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
