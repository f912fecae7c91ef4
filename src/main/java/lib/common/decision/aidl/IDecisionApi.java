package lib.common.decision.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder api of the decision engine: code 1 sends an event map and the callback binder that
 * receives the decision.
 */
public interface IDecisionApi extends IInterface {
    String DESCRIPTOR = "com.huawei.common.service.IDecision";

    void requestDecision(Map inData, IDecisionCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IDecisionApi {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDecisionApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDecisionApi) {
                return (IDecisionApi) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                Map inData = data.readHashMap(getClass().getClassLoader());
                requestDecision(inData, IDecisionCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDecisionApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void requestDecision(Map inData, IDecisionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(inData);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
