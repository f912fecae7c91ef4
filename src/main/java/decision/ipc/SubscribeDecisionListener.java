/*
 * Receiving side of a Binder listener with one call. Code 1 carries a string key and a map, and
 * the stub unpacks them and hands them to onDecisionUpdate for subclasses to handle.
 */
package decision.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface SubscribeDecisionListener extends IInterface {

    public static abstract class SubscribeDecisionListenerStub extends Binder implements SubscribeDecisionListener {
        public SubscribeDecisionListenerStub() {
            // Attaching under the descriptor lets queryLocalInterface return this object when
            // caller and listener share a process.
            attachInterface(this, "com.huawei.common.service.SubscribeDecisionListener");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.huawei.common.service.SubscribeDecisionListener");
                // The key is read before the map, so the sender must write them in that order. Map
                // values are unparcelled with this class's loader.
                onDecisionUpdate(data.readString(), data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                // Codes other than 1 and the descriptor query fall through to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION：返回接口描述符
                reply.writeString("com.huawei.common.service.SubscribeDecisionListener");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

    }

    void onDecisionUpdate(String key, Map result) throws RemoteException;
}
