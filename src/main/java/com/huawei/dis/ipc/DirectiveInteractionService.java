/*
 * Defines a Binder IPC contract with three remote calls: register a callback, send a text request,
 * and ask for a version number. Stub.asInterface hands back an in-process implementation when the
 * binder has one registered under the service descriptor, and otherwise wraps the binder in a
 * Proxy. Each Proxy call writes the descriptor token and its arguments into a Parcel and makes a
 * blocking transaction with a fixed code (1, 2 or 3). It then rethrows any exception the service
 * reported and returns the int reply.
 */
package com.huawei.dis.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DirectiveInteractionService extends IInterface {
    int registerCallback(int aiCapabilityCode, String callerApp, DisCallback callback) throws RemoteException;

    int processText(String requestContent) throws RemoteException;

    int getVersionCode() throws RemoteException;

    abstract class Stub extends Binder implements DirectiveInteractionService {
        /**
         * A null binder yields null, so callers must check the result before use.
         */
        public static DirectiveInteractionService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process
            // under this descriptor; the instanceof check guards the cast, and any other case
            // falls through to a Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.huawei.dis.service.IDirectiveInteractionService");
            if (queryLocalInterface != null && (queryLocalInterface instanceof DirectiveInteractionService)) {
                return (DirectiveInteractionService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Holds the remote binder. Every method obtains a request and a reply Parcel and recycles
         * both in finally, so they are returned even when the transaction throws.
         */
        private static class Proxy implements DirectiveInteractionService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int registerCallback(int callintServiceType, String bundleName, DisCallback callback) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.dis.service.IDirectiveInteractionService");
                    data.writeInt(callintServiceType);
                    data.writeString(bundleName);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    // Flag 0 makes this a synchronous call that blocks until the service writes
                    // its reply.
                    this.remote.transact(1, data, reply, 0);
                    // readException must come before readInt because the reply starts with the
                    // exception header; it rethrows a remote exception instead of returning a
                    // result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int processText(String serviceInformation) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.dis.service.IDirectiveInteractionService");
                    data.writeString(serviceInformation);
                    // Transaction code 2 carries only the token and one string.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVersionCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.dis.service.IDirectiveInteractionService");
                    // Code 3 sends nothing beyond the interface token.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
