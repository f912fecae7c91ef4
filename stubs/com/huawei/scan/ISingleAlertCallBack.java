// Stand-in for the binder interface of the single-alert dialog callback (two one-way button events).
package com.huawei.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISingleAlertCallBack extends IInterface {
    void positiveBtnClick() throws RemoteException;

    void cancelBtnClick() throws RemoteException;

    abstract class Stub extends Binder implements ISingleAlertCallBack {
        private static final String DESCRIPTOR = "com.huawei.scan.ISingleAlertCallBack";
        static final int TRANSACTION_POSITIVE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_CANCEL = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISingleAlertCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISingleAlertCallBack) {
                return (ISingleAlertCallBack) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_POSITIVE || code == TRANSACTION_CANCEL) {
                data.enforceInterface(DESCRIPTOR);
                if (code == TRANSACTION_POSITIVE) {
                    positiveBtnClick();
                } else {
                    cancelBtnClick();
                }
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements ISingleAlertCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void positiveBtnClick() throws RemoteException {
                call(TRANSACTION_POSITIVE);
            }

            @Override
            public void cancelBtnClick() throws RemoteException {
                call(TRANSACTION_CANCEL);
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
