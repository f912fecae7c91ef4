/*
 * Client side of a two-call Binder interface. asInterface turns an IBinder into an AREngine, and
 * the proxy it returns packs each call into a Parcel, sends it with a fixed code, waits, and
 * unpacks the reply. When the remote does not handle a code and a default implementation is set,
 * the call goes to that implementation instead.
 */
package ar.obverel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface AREngine extends IInterface {
    public static abstract class AREngineStub extends Binder implements AREngine {

        public static AREngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder in this process that already implements AREngine is returned as is, so its
            // calls skip parceling. Any other binder is wrapped in a new proxy.
            IInterface localInterface = binder.queryLocalInterface("com.huawei.arengine.service.IAREngine");
            if (localInterface == null || !(localInterface instanceof AREngine)) {
                return new AREngineProxy(binder);
            }
            return (AREngine) localInterface;
        }

        public static AREngine getDefaultImpl() {
            return AREngineProxy.defaultImpl;
        }

        private static class AREngineProxy implements AREngine {
            private IBinder remote;
            public static AREngine defaultImpl;

            AREngineProxy(IBinder mRemote) {
                this.remote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int[] getFeatureIds() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.arengine.service.IAREngine");
                    // transact returns false when the remote did not handle code 3, and only then,
                    // with a default implementation present, is the call re-sent there. Otherwise
                    // readException rethrows any exception the service wrote, and the int array is
                    // read after it.
                    if (this.remote.transact(3, data, reply, 0) || (AREngine.AREngineStub.getDefaultImpl() == null)) {
                        reply.readException();
                        return reply.createIntArray();
                    }
                    return AREngine.AREngineStub.getDefaultImpl().getFeatureIds();
                } finally {
                    // Both parcels go back to the pool on every path, including a thrown exception
                    // and the forwarded call.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor openFd(String fileName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.arengine.service.IAREngine");
                    data.writeString(fileName);
                    if (this.remote.transact(4, data, reply, 0) || (AREngine.AREngineStub.getDefaultImpl() == null)) {
                        reply.readException();
                        // The service writes a presence int first. A nonzero value means a
                        // ParcelFileDescriptor follows, and zero makes this return null.
                        return reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
                    }
                    return AREngine.AREngineStub.getDefaultImpl().openFd(fileName);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    int[] getFeatureIds() throws RemoteException;

    ParcelFileDescriptor openFd(String fileName) throws RemoteException;
}
