// Stand-in for the HiAI NLP service interface; only a local binder resolves (no NLP service here).
package com.huawei.hiai.nlu.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INLPService extends IInterface {
    String analyzeLongText(String text) throws RemoteException;

    abstract class Stub extends Binder implements INLPService {
        private static final String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLPService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, unlike an AIDL-generated Stub, which
         * wraps such a binder in a proxy that forwards calls to the remote service.
         */
        public static INLPService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof INLPService ? (INLPService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
