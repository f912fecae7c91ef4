package app.trigger.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the content manager service returns the content of a component, as an
 * intent whose "content" extra holds the text.
 */
public interface ContentCallback extends IInterface {
    void onReceive(Intent intent) throws RemoteException;

    public static abstract class Stub extends Binder implements ContentCallback {
        private static final String DESCRIPTOR = "com.huawei.contentsensor.ContentCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // A zero presence flag stands for a null intent.
                onReceive(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION：返回接口描述符
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }
}
