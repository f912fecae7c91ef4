/*
 * Client side of a single-call Binder interface that asks a remote service for a preview frame as
 * a Bitmap, chosen by a long argument. asInterface returns a same-process implementation directly
 * or wraps the binder in a proxy. The proxy parcels the call as code 1 and blocks until the reply
 * comes back.
 */
package camera.preview.reader;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PreviewReader extends IInterface {
    public static abstract class PreviewReaderStub extends Binder implements PreviewReader {
        public static PreviewReader asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.huawei.camera.controller.accessibility.IPreviewForScreenReader");
            if (localInterface == null || !(localInterface instanceof PreviewReader)) {
                return new PreviewReaderProxy(binder);
            }
            return (PreviewReader) localInterface;
        }

        public static PreviewReader getDefaultImpl() {
            return PreviewReaderProxy.defaultImpl;
        }

        private static class PreviewReaderProxy implements PreviewReader {
            private IBinder remote;
            public static PreviewReader defaultImpl;

            PreviewReaderProxy(IBinder mRemote) {
                this.remote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bitmap getPreviewFrame(long type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.camera.controller.accessibility.IPreviewForScreenReader");
                    data.writeLong(type);
                    // A false result from transact means the remote did not handle code 1. Only in
                    // that case, with a default implementation set, is the request re-sent to it.
                    if (this.remote.transact(1, data, reply, 0) || (PreviewReaderStub.getDefaultImpl() == null)) {
                        reply.readException();
                        // The reply carries a presence int. A nonzero value means a parcelled
                        // Bitmap follows and is rebuilt through Bitmap.CREATOR, and zero gives
                        // null, so callers must handle a missing frame.
                        return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
                    }
                    return PreviewReaderStub.getDefaultImpl().getPreviewFrame(type);
                } finally {
                    // Recycled on every path, including when readException rethrows a service-side
                    // exception.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    Bitmap getPreviewFrame(long type) throws RemoteException;
}
