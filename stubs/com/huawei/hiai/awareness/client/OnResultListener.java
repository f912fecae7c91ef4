// Stand-in for the context-awareness result callback (binder interface the app implements).
package com.huawei.hiai.awareness.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnResultListener extends IInterface {
    void onResult(AwarenessResult result) throws RemoteException;

    abstract class Stub extends Binder implements OnResultListener {
        private static final String DESCRIPTOR = "com.huawei.hiai.awareness.client.OnResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
