/*
 * Receiving side of a one-method Binder callback. The stub registers itself under DESCRIPTOR. On
 * code 1 it checks the token, reads an int and then a string, calls onResult and writes a
 * no-exception reply. A sender must write the token, the int and the string in that order.
 */
package action.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback handed to the action services: code 1 carries a result code and its data.
 */
public interface PermissionExitHelper extends IInterface {
    void onResult(int resultCode, String data) throws RemoteException;

    public static abstract class Stub extends Binder implements PermissionExitHelper {
        private static final String DESCRIPTOR = "com.huawei.hiaction.outer.ICallBack";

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
                onResult(data.readInt(), data.readString());
                reply.writeNoException();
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
