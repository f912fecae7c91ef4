/*
 * Defines a binder callback with two argument-free methods, positiveBtnClick and negativeBtnClick,
 * that carry the two button presses of a single alert across processes. The receiving side
 * subclasses Stub, whose onTransact turns incoming codes into those calls. The sending side calls
 * asInterface and gets either the local Stub or a Proxy that writes the descriptor token into a
 * Parcel and transacts through the IBinder. Descriptor and codes must match on both ends. Default
 * does nothing on either click and returns a null binder.
 */
package com.huawei.hitouch.utildialog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISingleAlertCallBack extends IInterface {

    String DESCRIPTOR = "com.huawei.hitouch.utildialog.ISingleAlertCallBack";

    void positiveBtnClick() throws RemoteException;

    void negativeBtnClick() throws RemoteException;


    abstract class Stub extends Binder implements ISingleAlertCallBack {

        /**
         * Positive maps to FIRST_CALL_TRANSACTION and negative to the next code; Proxy and
         * onTransact share these values, so changing one side alone sends presses to the wrong
         * method.
         */
        static final int TRANSACTION_positiveBtnClick = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_negativeBtnClick = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISingleAlertCallBack asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the object only when the binder lives in this process, in
            // which case it is used directly; otherwise every call goes through a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISingleAlertCallBack))) {
                return ((ISingleAlertCallBack) iin);
            }
            return new Proxy(obj);
        }

        public static ISingleAlertCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ISingleAlertCallBack impl) {
            // Guards a single registration: once set, the fallback cannot be replaced, and a null
            // impl leaves it unset and yields false.
            if ((Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the descriptor query with the interface name; this case needs no token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_positiveBtnClick:
                    // No arguments follow the token, so after enforceInterface the click runs and
                    // an empty success reply is written.
                    data.enforceInterface(descriptor);
                    positiveBtnClick();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_negativeBtnClick:
                    data.enforceInterface(descriptor);
                    negativeBtnClick();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISingleAlertCallBack {
            public static ISingleAlertCallBack sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void positiveBtnClick() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends with flag 0 and blocks for the reply; a false result with a registered
                    // default impl reruns the click locally, otherwise readException raises
                    // whatever the remote side reported.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_positiveBtnClick, _data, _reply, 0);
                    if (!_status && ISingleAlertCallBack.Stub.getDefaultImpl() != null) {
                        ISingleAlertCallBack.Stub.getDefaultImpl().positiveBtnClick();
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void negativeBtnClick() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_negativeBtnClick, _data, _reply, 0);
                    if (!_status && ISingleAlertCallBack.Stub.getDefaultImpl() != null) {
                        ISingleAlertCallBack.Stub.getDefaultImpl().negativeBtnClick();
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    class Default implements ISingleAlertCallBack {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void positiveBtnClick() throws RemoteException {
        }

        @Override
        public void negativeBtnClick() throws RemoteException {
        }
    }
}
