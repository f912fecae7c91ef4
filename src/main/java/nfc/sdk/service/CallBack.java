/*
 * Implements the receiving side of a Binder result callback: the caller uses transaction code 1,
 * and the stub unpacks a return code and an optional Bundle into onResult.
 */
package nfc.sdk.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The type Call back.
 */
public interface CallBack extends IInterface {
    /**
     * get the result
     *
     * @param retCode the return code
     * @param result the result bundle
     */
    void onResult(int retCode, Bundle result);

    /**
     * The type Call back stub.
     */
    abstract class CallBackStub extends Binder implements CallBack {
        /**
         * Registering the object under the descriptor lets queryLocalInterface return it directly
         * inside the same process.
         */
        public CallBackStub() {
            attachInterface(this, "com.huawei.nfc.sdk.service.IHwCallBackService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            if (code != 1) {
                // This code is answered with the descriptor string alone, with no exception
                // header.
                if (code == 1598968902) {
                    reply.writeString("com.huawei.nfc.sdk.service.IHwCallBackService");
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }

            data.enforceInterface("com.huawei.nfc.sdk.service.IHwCallBackService");
            // Arguments are evaluated left to right, so the return code is read before the
            // presence flag; a flag of 0 passes null instead of a Bundle.
            this.onResult(data.readInt(),
                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }
    }
}
