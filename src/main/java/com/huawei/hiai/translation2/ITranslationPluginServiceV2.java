/*
 * Defines the second version of the translation plugin service contract and the Binder code that
 * carries it across processes. Callers turn an IBinder into this interface with
 * Stub.asInterfaceV2, which returns the in-process object or wraps the binder in a Proxy. Each
 * Proxy method writes the interface token and its arguments into a Parcel, sends a numbered
 * transaction, and reads back an exception marker and any result. On the serving side,
 * Stub.onTransact checks the token, reads the same arguments in the same order, calls the
 * implementation and writes the reply. The Proxy and onTransact must agree on each call's
 * transaction number and argument order.
 */
package com.huawei.hiai.translation2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface;

public interface ITranslationPluginServiceV2 extends IInterface {
    ITranslationPluginInterface getInterface(String type);

    IBinder getInterfaceV2(String type) throws RemoteException;

    void release();

    void releaseInterface(String type);

    void releaseInterfaceV2(String type) throws RemoteException;

    void releaseV2() throws RemoteException;

    public static abstract class Stub extends com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginService.Stub implements ITranslationPluginServiceV2 {
        /**
         * Token written at the start of every request and checked by enforceInterface on the
         * receiving side. It carries the base service's interface name, so both versions share one
         * token.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginService";
        /**
         * Transaction codes shared by Proxy and onTransact; changing one side without the other
         * routes calls to the wrong method. Codes 1 to 3 carry the first-version calls and codes 4
         * to 6 carry the V2 calls.
         */
        private static final int TRANSACTION_GET_INTERFACE = 1;
        private static final int TRANSACTION_GET_INTERFACE_V2 = 4;
        private static final int TRANSACTION_RELEASE = 3;
        private static final int TRANSACTION_RELEASE_INTERFACE = 2;
        private static final int TRANSACTION_RELEASE_INTERFACE_V2 = 5;
        private static final int TRANSACTION_RELEASE_V2 = 6;

        /**
         * Client-side implementation that turns each call into a transaction on the binder held in
         * mRemote.
         */
        private static class Proxy implements ITranslationPluginServiceV2 {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends transaction 1 with the type string and wraps the returned binder as a plugin
             * interface. This method declares no checked exception, so any failure, including a
             * RemoteException from transact or readException, is rethrown unchanged through
             * sneakyThrow.
             */
            public com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface getInterface(String type) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface _result;
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data.writeString(type);
                        this.mRemote.transact(Stub.TRANSACTION_GET_INTERFACE, _data, _reply, 0);
                        // readException rethrows an exception that the service wrote into the
                        // reply, so the binder is only read after a successful call.
                        _reply.readException();
                        _result = com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface.Stub.asInterface(_reply.readStrongBinder());
                        return _result;
                    } finally {
                        // Recycling in finally returns both parcels to the pool even when transact
                        // or readException throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * Uses the same marshalling as getInterface with transaction 2 and reads no reply
             * value; failures also escape unchecked.
             */
            public void releaseInterface(String type) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data.writeString(type);
                        this.mRemote.transact(Stub.TRANSACTION_RELEASE_INTERFACE, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * Sends only the token, with no arguments, as transaction 3.
             */
            public void release() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        this.mRemote.transact(Stub.TRANSACTION_RELEASE, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * The V2 calls declare RemoteException, so they need no sneakyThrow wrapper. The raw
             * binder is returned unwrapped, and the caller decides how to use it.
             */
            public IBinder getInterfaceV2(String type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(type);
                    this.mRemote.transact(Stub.TRANSACTION_GET_INTERFACE_V2, _data, _reply, 0);
                    _reply.readException();
                    IBinder readStrongBinder = _reply.readStrongBinder();
                    return readStrongBinder;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 5; the reply carries only the exception marker.
             */
            public void releaseInterfaceV2(String type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(type);
                    this.mRemote.transact(Stub.TRANSACTION_RELEASE_INTERFACE_V2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction 6 with no arguments, the V2 counterpart of release.
             */
            public void releaseV2() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_RELEASE_V2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows any throwable, including checked ones, without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        /**
         * Registers this object as the local implementation for DESCRIPTOR, so asInterfaceV2 on
         * its own binder in the same process returns it directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local object is returned as is only if it implements this V2
         * interface. A local object of another type registered under the same descriptor, or a
         * remote binder, is wrapped in a new Proxy.
         */
        public static ITranslationPluginServiceV2 asInterfaceV2(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ITranslationPluginServiceV2)) {
                return new Proxy(obj);
            }
            return (ITranslationPluginServiceV2) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case enforces the token before reading arguments, which rejects a request written
         * for another interface. Arguments are read in the order the Proxy wrote them. Codes not
         * listed here go to the superclass.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IBinder iBinder = null;
            switch (code) {
                case TRANSACTION_GET_INTERFACE:
                    data.enforceInterface(DESCRIPTOR);
                    com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface _result = getInterface(data.readString());
                    reply.writeNoException();
                    // A null result is written as a null binder, so the caller reads null instead
                    // of the call failing.
                    if (_result != null) {
                        iBinder = _result.asBinder();
                    }
                    reply.writeStrongBinder(iBinder);
                    return true;
                case TRANSACTION_RELEASE_INTERFACE:
                    data.enforceInterface(DESCRIPTOR);
                    releaseInterface(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_RELEASE:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_GET_INTERFACE_V2:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result2 = getInterfaceV2(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(_result2);
                    return true;
                case TRANSACTION_RELEASE_INTERFACE_V2:
                    data.enforceInterface(DESCRIPTOR);
                    releaseInterfaceV2(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_RELEASE_V2:
                    data.enforceInterface(DESCRIPTOR);
                    releaseV2();
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query without enforcing a token, since the request carries
                // none.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
