/*
 * Defines a two-method binder callback, onChoose with an int index and onDismiss, so one process
 * can report a selection or a dismissal to a caller in another. The receiving side subclasses
 * Stub, whose onTransact decodes incoming transactions into these calls. asInterface gives the
 * sending side either the local object or a Proxy that packs each call into a Parcel and sends it
 * through the IBinder. Both ends must use the same descriptor and transaction codes. Default is an
 * empty implementation whose methods do nothing and whose binder is null.
 */
package com.huawei.hitouch.utildialog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IManualSelectCallBack extends IInterface {

    String DESCRIPTOR = "com.huawei.hitouch.utildialog.IManualSelectCallBack";

    void onChoose(int index) throws RemoteException;

    void onDismiss() throws RemoteException;


    abstract class Stub extends Binder implements IManualSelectCallBack {

        /**
         * Transaction codes are the wire contract: Proxy sends them and onTransact dispatches on
         * them, so both ends must agree, and reordering them changes which method a remote caller
         * reaches.
         */
        static final int TRANSACTION_onChoose = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onDismiss = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IManualSelectCallBack asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder that lives in this process returns the Stub itself, so calls skip
            // parceling; a remote binder is wrapped in a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IManualSelectCallBack))) {
                return ((IManualSelectCallBack) iin);
            }
            return new Proxy(obj);
        }

        public static IManualSelectCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IManualSelectCallBack impl) {
            // The fallback can be set only once: a second call throws even when the new impl is
            // null, while a first call with null just returns false and leaves it unset.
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_onChoose:
                    // Checks the interface token that Proxy writes first, then reads the int index
                    // in the same order it was written.
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    onChoose(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDismiss:
                    data.enforceInterface(descriptor);
                    onDismiss();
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

        private static class Proxy implements IManualSelectCallBack {
            public static IManualSelectCallBack sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onChoose(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // Flag 0 makes this a two-way call, so the caller waits for the reply; if
                    // transact returns false and a default impl is registered, the call runs on
                    // that local impl instead, otherwise readException rethrows any exception the
                    // remote side wrote into the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onChoose, _data, _reply, 0);
                    if (!_status && IManualSelectCallBack.Stub.getDefaultImpl() != null) {
                        IManualSelectCallBack.Stub.getDefaultImpl().onChoose(index);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDismiss() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDismiss, _data, _reply, 0);
                    if (!_status && IManualSelectCallBack.Stub.getDefaultImpl() != null) {
                        IManualSelectCallBack.Stub.getDefaultImpl().onDismiss();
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

    class Default implements IManualSelectCallBack {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onChoose(int index) throws RemoteException {
        }

        @Override
        public void onDismiss() throws RemoteException {
        }
    }
}
