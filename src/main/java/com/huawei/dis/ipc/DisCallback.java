/*
 * Defines the callback through which a remote service delivers results back to the caller. Local
 * code extends Stub and implements onResult. The Stub constructor attaches the object under the
 * descriptor, so asInterface in the same process returns it directly, while a remote process gets
 * a Proxy. The Proxy writes type, resultCode and result in that order under code 1, and onTransact
 * reads them back in the same order before calling onResult.
 */
package com.huawei.dis.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DisCallback extends IInterface {
    void onResult(int type, int resultCode, String result) throws RemoteException;

    abstract class Stub extends Binder implements DisCallback {
        /**
         * Both the Proxy token and enforceInterface use this descriptor, so a caller writing a
         * different token is rejected before any arguments are read.
         */
        private static final String DESCRIPTOR = "com.huawei.dis.service.IDisCallback";
        static final int TRANSACTION_onResult = 1;

        /**
         * attachInterface is what lets queryLocalInterface find this object, so asInterface skips
         * the Proxy for in-process callers.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DisCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof DisCallback)) {
                return (DisCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Arguments are read in the exact order the Proxy writes them: two ints, then a
            // string. Swapping them would misassign type and resultCode.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                // Unknown codes go to Binder's default handling, which reports them as not
                // handled.
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION: report the interface descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements DisCallback {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(int type, int resultCode, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(resultCode);
                    data.writeString(result);
                    this.remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
