/*
 * Client side of a one-call Binder interface that sends an input map and a callback to a remote
 * service. The proxy writes the map and the callback's binder into a Parcel, sends code 1 and
 * waits for the reply. It reads nothing from the reply but a possible exception, so any result has
 * to come back through the callback binder.
 */
package decision.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface DecisionService extends IInterface {
    public static abstract class DecisionServiceStub extends Binder implements DecisionService {
        public static DecisionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local object that implements DecisionService is returned directly. Any other
            // binder is wrapped in a proxy.
            IInterface localInterface = binder.queryLocalInterface("com.huawei.common.service.IDecision");
            if (localInterface == null || !(localInterface instanceof DecisionService)) {
                return new DecisionServiceProxy(binder);
            }
            return (DecisionService) localInterface;
        }

        public static DecisionService getDefaultImpl() {
            return DecisionServiceProxy.defaultImpl;
        }

        private static class DecisionServiceProxy implements DecisionService {
            private IBinder remote;
            public static DecisionService defaultImpl;

            DecisionServiceProxy(IBinder mRemote) {
                this.remote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void requestDecision(Map inData, DecisionCallback callback) throws RemoteException {
                // 客户进程
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The callback travels as its binder, or as null when callback is null. A null
                // leaves the service no object to call back.
                try {
                    // 写入头
                    data.writeInterfaceToken("com.huawei.common.service.IDecision");
                    // 写入输入参数
                    data.writeMap(inData);
                    // 写入回调
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Only when the remote did not handle code 1 and a default implementation
                    // exists is the request forwarded there. That path returns before
                    // readException, so the reply is never read.
                    if (!this.remote.transact(1, data, reply, 0) && DecisionServiceStub.getDefaultImpl() != null) {
                        DecisionServiceStub.getDefaultImpl().requestDecision(inData, callback);
                        return;
                    }
                    // 判断是否有异常
                    reply.readException();
                } finally {
                    // 释放资源
                    reply.recycle();
                    // The finally block recycles both parcels on the forwarded path too.
                    data.recycle();
                }
            }
        }
    }

    void requestDecision(Map inData, DecisionCallback callback) throws RemoteException;
}
