/*
 * Binder plumbing for a content request. asInterface gives callers either the in-process object
 * registered under the descriptor or a Proxy that marshals each call over the binder. The Proxy
 * writes the descriptor token, the points and the callback's binder, then sends transaction code
 * 1. Only an exception status comes back in the reply, so the content itself arrives later through
 * the callback.
 */
package app.trigger.aidl;

import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Content manager service: returns the content of the component between two screen points
 * through a ContentCallback.
 */
public interface IContentManager extends IInterface {
    void getComponentContent(Point[] points, ContentCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IContentManager {
        private static final String DESCRIPTOR = "com.huawei.contentsensor.IContentManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null. A local match skips marshaling entirely.
         */
        public static IContentManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IContentManager) {
                return (IContentManager) localInterface;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IContentManager {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void getComponentContent(Point[] points, ContentCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Parcel writes the array length first, then each point; a null array is
                    // written as length -1.
                    data.writeTypedArray(points, 0);
                    // A null callback is sent as a null binder, which leaves the service no way to
                    // answer.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply. The finally
                    // recycles both parcels on every path.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
