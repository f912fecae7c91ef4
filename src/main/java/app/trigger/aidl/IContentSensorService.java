/*
 * Client side of the content sensor service. asInterface returns the local implementation when the
 * binder lives in this process, and a Proxy otherwise. Each Proxy method builds a request with
 * obtainRequest, appends its arguments and passes the request to call with its transaction code.
 * call recycles the request and hands back the reply, which the method reads once and then
 * recycles. Objects go through writeParcelable with a presence flag, so the receiving side must
 * read that flag before each object.
 */
package app.trigger.aidl;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Content sensor service: the focused component, the page digest, and the data under points or
 * inside a rect of a screenshot. Codes 1 to 4 in the order declared here.
 */
public interface IContentSensorService extends IInterface {
    ComponentName getCurrentComponent() throws RemoteException;

    String getDigest() throws RemoteException;

    String getPointData(Bitmap screenshot, Point[] points) throws RemoteException;

    String getRectData(Bitmap screenshot, Rect rect) throws RemoteException;

    public static abstract class Stub extends Binder implements IContentSensorService {
        private static final String DESCRIPTOR = "com.huawei.contentsensor.IContentSensorService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IContentSensorService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IContentSensorService) {
                return (IContentSensorService) localInterface;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IContentSensorService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public ComponentName getCurrentComponent() throws RemoteException {
                // Code 1 sends only the interface token. The reply starts with a presence flag,
                // and a flag of 0 gives null instead of a ComponentName.
                Parcel reply = call(1, obtainRequest());
                try {
                    return reply.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getDigest() throws RemoteException {
                // readString recycles the reply even when reading throws.
                return readString(call(2, obtainRequest()));
            }

            @Override
            public String getPointData(Bitmap screenshot, Point[] points) throws RemoteException {
                Parcel data = obtainRequest();
                // The screenshot goes before the points, and that order is the wire layout the
                // receiver must parse in.
                writeParcelable(data, screenshot);
                data.writeTypedArray(points, 0);
                return readString(call(3, data));
            }

            @Override
            public String getRectData(Bitmap screenshot, Rect rect) throws RemoteException {
                Parcel data = obtainRequest();
                writeParcelable(data, screenshot);
                // For example, a null screenshot with a rect gives token, 0, 1 and then the rect's
                // fields.
                writeParcelable(data, rect);
                return readString(call(4, data));
            }

            private static Parcel obtainRequest() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            // A presence flag precedes each object; 0 stands for null.
            private static void writeParcelable(Parcel data, Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    // Write flags of 0 mean the object is written as plain data, not as a return
                    // value.
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Sends the request and recycles it. The caller reads and recycles the reply; a remote
             * exception is rethrown here.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags of 0 make this a two-way call that blocks until the reply arrives.
                    this.remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException exception) {
                    // The reply is recycled here only on failure. On success, ownership passes to
                    // the caller, which recycles it in readString or in getCurrentComponent's
                    // finally.
                    reply.recycle();
                    throw exception;
                } finally {
                    // The request is recycled on every path, so callers must not touch data after
                    // call returns.
                    data.recycle();
                }
            }

            private static String readString(Parcel reply) {
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
