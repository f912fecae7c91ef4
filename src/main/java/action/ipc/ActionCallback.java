/*
 * Binder channel for three callback methods, each carrying an int and a string. asInterface hands
 * callers either the local stub itself or a proxy. The proxy writes the interface token, the int
 * and the string, and sends them one-way under code 1, 2 or 3. The stub checks the token, reads
 * the two values in that same order and calls the method that matches the code. Both sides must
 * agree on the descriptor and the code numbers; a changed write order would change what the
 * receiver reads.
 */
package action.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the action service answers the one-way calls of ActionInterface. Every
 * method carries an int and a string; the calls are one-way, so nothing is written back.
 */
public interface ActionCallback extends IInterface {
    void onResult(int code, String data) throws RemoteException;

    void onDivide(int type, String data) throws RemoteException;

    void onCardData(int cardType, String cardCode) throws RemoteException;

    public static abstract class ActionCallbackStub extends Binder implements ActionCallback {
        /**
         * The proxy writes this as the interface token and the stub checks it; a different string
         * on either side makes enforceInterface reject the call.
         */
        private static final String DESCRIPTOR = "com.huawei.hiaction.outer.ActionCallback";

        public ActionCallbackStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process binders are returned as they are; a remote one is wrapped in a proxy.
         */
        public static ActionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ActionCallback) {
                return (ActionCallback) localInterface;
            }
            return new ActionCallbackProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == 1598968902) {
                // INTERFACE_TRANSACTION：返回接口描述符
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Code 0 and codes from 4 upward fall through to the Binder default.
            if (code < 1 || code > 3) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token is checked before any read, so a call for another interface never reaches
            // the callbacks.
            data.enforceInterface(DESCRIPTOR);
            // Codes 1 to 3 all carry an int followed by a string.
            int value = data.readInt();
            String text = data.readString();
            // Code 1 goes to onResult, 2 to onDivide and 3 to onCardData, matching the numbers
            // that send uses.
            if (code == 1) {
                onResult(value, text);
            } else if (code == 2) {
                onDivide(value, text);
            } else {
                onCardData(value, text);
            }
            // No reply is written, as the proxy sends with a null reply parcel.
            return true;
        }

        private static class ActionCallbackProxy implements ActionCallback {
            private IBinder remote;

            ActionCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(int code, String data) throws RemoteException {
                send(1, code, data);
            }

            @Override
            public void onDivide(int type, String data) throws RemoteException {
                send(2, type, data);
            }

            @Override
            public void onCardData(int cardType, String cardCode) throws RemoteException {
                send(3, cardType, cardCode);
            }

            private void send(int code, int value, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    data.writeString(text);
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                    // receiver, so exceptions thrown there are not seen here.
                    this.remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel returns to the pool even when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
