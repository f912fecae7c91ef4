/*
 * Client side of a Binder interface with two calls, recordEvent and recordMetric. asInterface
 * returns a local implementation or wraps the binder in a proxy, which writes the arguments into a
 * Parcel and sends them with codes 1 and 2. With flag 1 each call is one-way: it returns without
 * waiting, and nothing is read back, not even an exception from the service.
 */
package bd.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BDService extends IInterface {

    public static abstract class BDServiceStub extends Binder implements BDService {

        public static BDService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A same-process binder that implements BDService is used directly. A null local
            // interface or any other binder gets a new proxy.
            IInterface localInterface = binder.queryLocalInterface("com.huawei.bd.IBDService");
            if (localInterface == null || !(localInterface instanceof BDService)) {
                return new BDServiceProxy(binder);
            }
            return (BDService) localInterface;
        }

        public static BDService getDefaultImpl() {
            return BDServiceProxy.defaultImpl;
        }

        private static class BDServiceProxy implements BDService {
            private IBinder remote;
            public static BDService defaultImpl;

            BDServiceProxy(IBinder mRemote) {
                this.remote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void recordEvent(String eventId, int intParam, String stringParam, int flag)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.bd.IBDService");
                    // The service must read the arguments in this order: eventId, intParam,
                    // stringParam, then flag.
                    data.writeString(eventId);
                    data.writeInt(intParam);
                    data.writeString(stringParam);
                    data.writeInt(flag);
                    // one-way call, no reply parcel
                    if (this.remote.transact(1, data, null, 1)
                            || defaultImpl == null) {
                        // Reached when the remote handled code 1 or no default implementation is
                        // set. Only otherwise is the event handed to defaultImpl below.
                        return;
                    }
                    defaultImpl.recordEvent(eventId, intParam, stringParam, flag);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void recordMetric(String metricId, int type, int pid) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.bd.IBDService");
                    // The arguments are written as metricId, type, then pid, and the receiving
                    // side has to read them back in the same order.
                    data.writeString(metricId);
                    data.writeInt(type);
                    data.writeInt(pid);
                    // one-way call, no reply parcel
                    if (this.remote.transact(2, data, null, 1)
                            || defaultImpl == null) {
                        // The same rule as recordEvent: the metric reaches defaultImpl only when
                        // code 2 went unhandled and a default implementation exists.
                        return;
                    }
                    defaultImpl.recordMetric(metricId, type, pid);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void recordEvent(String eventId, int intParam, String stringParam, int flag) throws RemoteException;

    void recordMetric(String metricId, int type, int pid) throws RemoteException;
}
