/*
 * Defines the client side of a Binder call that sends a request Bundle and a result callback to a
 * remote service. asInterface hands back the local object when the binder lives in this process
 * and otherwise wraps it in a proxy. The proxy's sendRequest writes the arguments into a Parcel in
 * the order the remote side reads them and performs a blocking transaction.
 */
package nfc.sdk.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the remote bank open service.
 */
public interface BankOpenService extends IInterface {
    /**
     * Sends a request to the remote service.
     *
     * @param request the request parameter
     * @param callBack the callback interface
     * @exception RemoteException the RemoteException
     */
    void sendRequest(Bundle request, CallBack callBack) throws RemoteException;

    /**
     * BankOpenService Stub
     */
    abstract class BankOpenServiceStub extends Binder implements BankOpenService {
        /**
         * Convert IBinder Object to BankOpenService Object.
         *
         * @param obj Object IBinder.
         * @return Object BankOpenService.
         */
        public static BankOpenService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // The descriptor must match the one the service registered; a match returns the
            // same-process object directly, with no parceling.
            IInterface iface = obj.queryLocalInterface(
                "com.huawei.nfc.sdk.service.IHwBankOpenService");
            if (iface == null || !(iface instanceof BankOpenService)) {
                return new BankOpenServiceProxy(obj);
            }
            return (BankOpenService) iface;
        }

        /**
         * Get default BankOpenService
         *
         * @return BankOpenService
         */
        public static BankOpenService getDefaultImpl() {
            return BankOpenServiceProxy.sDefaultImpl;
        }

        private static class BankOpenServiceProxy implements BankOpenService {
            /**
             * Fallback used by sendRequest when the transaction is reported as unhandled; it stays
             * null until something assigns it.
             */
            public static BankOpenService sDefaultImpl;

            private IBinder remote;

            BankOpenServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void sendRequest(Bundle request, CallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token comes first so the receiving side can check it. The flag 1 or 0
                    // then tells the reader whether a Bundle follows, and the callback goes last
                    // as a binder or null.
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);

                    // Flags 0 makes the call wait for the reply. When transact returns false and a
                    // fallback exists, the request goes to the fallback instead and the reply is
                    // not read.
                    if (!remote.transact(5, data, reply, 0)) {
                        if (BankOpenServiceStub.getDefaultImpl() != null) {
                            BankOpenServiceStub.getDefaultImpl().sendRequest(request, callBack);
                            return;
                        }
                    }
                    // Rethrows an exception that the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
