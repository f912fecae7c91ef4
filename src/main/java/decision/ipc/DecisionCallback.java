/*
 * Receiving side of a one-method Binder callback. A remote caller sends code 1 with a map, and the
 * stub unpacks it and passes it to onDecisionResult, which subclasses implement.
 */
package decision.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 决策结果回调
 */
public interface DecisionCallback extends IInterface {
    void onDecisionResult(Map response) throws RemoteException;

    public static abstract class DecisionCallbackStub extends Binder implements DecisionCallback {
        public DecisionCallbackStub() {
            // Attaching this object under the descriptor lets queryLocalInterface return it to a
            // caller in the same process.
            attachInterface(this, "com.huawei.common.service.IDecisionCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == 1) {
                // A parcel whose interface token differs from the descriptor is rejected before
                // any argument is read.
                data.enforceInterface("com.huawei.common.service.IDecisionCallback");
                // Map values are unparcelled with this class's loader.
                onDecisionResult(data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                // Any other code goes to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION：返回接口描述符
                reply.writeString("com.huawei.common.service.IDecisionCallback");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
