package action.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Message service that other apps bind to: code 1 asks for a data transmission whose outcome comes
 * back through the callback, code 2 delivers a typed message.
 */
public interface IActionService extends IInterface {
    void dataTransmission(ActionCallback actionCallback) throws RemoteException;

    void sendMessage(int type, String message) throws RemoteException;

    public static abstract class Stub extends Binder implements IActionService {
        private static final String DESCRIPTOR = "com.huawei.hiaction.outer.IActionService";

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
                dataTransmission(ActionCallback.ActionCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                // The type is read before the message, matching the write order.
                sendMessage(data.readInt(), data.readString());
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
