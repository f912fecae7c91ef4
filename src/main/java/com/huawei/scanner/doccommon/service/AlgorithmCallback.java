/*
 * Defines a Binder IPC callback contract through which a remote side delivers one Bitmap for each
 * of seven image results, together with the Stub that receives those calls and a Proxy that sends
 * them. A caller turns an IBinder into the interface with asInterface, getting the local Stub when
 * it lives in the same process or a Proxy otherwise. Each Proxy method writes the interface token,
 * a presence flag and the bitmap into a Parcel and transacts with a fixed code. onTransact on the
 * receiving Stub reads those fields back in the same order and calls the matching method, so both
 * sides must agree on the code for each method.
 */
package com.huawei.scanner.doccommon.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AlgorithmCallback extends IInterface {
    void onBinarized(Bitmap bitmap) throws RemoteException;

    void onDeskewed(Bitmap bitmap) throws RemoteException;

    void onDenoised(Bitmap bitmap) throws RemoteException;

    void onSharpened(Bitmap bitmap) throws RemoteException;

    void onOriginal(Bitmap bitmap) throws RemoteException;

    void onRotated(Bitmap bitmap) throws RemoteException;

    void onFiltered(Bitmap bitmap) throws RemoteException;

    /**
     * Receiving side: a concrete subclass implements the seven methods and is passed around as a
     * binder, so remote calls arrive through onTransact.
     */
    abstract class AlgorithmCallbackStub extends Binder implements AlgorithmCallback {
        public AlgorithmCallbackStub() {
            // Registers this object under the descriptor so queryLocalInterface on the same binder
            // returns it, letting in-process callers skip marshalling.
            attachInterface(this, "com.huawei.scanner.doccommon.service.AlgorithmCallback");
        }

        /**
         * Returns null for a null binder, the local implementation when the binder belongs to a
         * Stub in this process, and otherwise a new Proxy that marshals every call over the
         * binder.
         */
        public static AlgorithmCallback asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.huawei.scanner.doccommon.service.AlgorithmCallback");
            if (iInterface != null && iInterface instanceof AlgorithmCallback)
                return (AlgorithmCallback)iInterface;
            return new AlgorithmCallbackProxy(iBinder);
        }

        /**
         * Fallback implementation the Proxy uses when a transaction is not handled; it is null
         * unless the Proxy's public static field is assigned.
         */
        public static AlgorithmCallback getDefaultImpl() {
            return AlgorithmCallbackProxy.sDefaultImpl;
        }

        /**
         * Unpacks a call by its code: each branch checks the interface token, reads the presence
         * int and, only when it is non-zero, the bitmap, then invokes the method and writes an
         * exception-free reply. Codes map as 1 original, 2 binarized, 3 deskewed, 4 filtered, 5
         * denoised, 6 rotated, 7 sharpened, matching the Proxy. Any other code goes to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface transaction that asks for the descriptor
            if (code != 1598968902) {
                // Stays null when the sender wrote a presence flag of 0, so implementations must
                // accept a null bitmap.
                Bitmap bitmap = null;
                switch (code) {
                    default:
                        return super.onTransact(code, data, reply, flags);
                    case 7:
                        // Throws SecurityException if the parcel does not start with this
                        // interface's token, so data meant for another interface is rejected
                        // before any field is read.
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                        if (data.readInt() != 0) {
                            bitmap = Bitmap.CREATOR.createFromParcel(data);
                        }
                        onSharpened(bitmap);
                        // Marks the reply as exception-free, which the Proxy's readException
                        // checks before it returns.
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                        if (data.readInt() != 0) {
                            bitmap = Bitmap.CREATOR.createFromParcel(data);
                        }
                        onRotated(bitmap);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                        if (data.readInt() != 0) {
                            bitmap = Bitmap.CREATOR.createFromParcel(data);
                        }
                        onDenoised(bitmap);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                        if (data.readInt() != 0) {
                            bitmap = Bitmap.CREATOR.createFromParcel(data);
                        }
                        onFiltered(bitmap);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                        if (data.readInt() != 0) {
                            bitmap = Bitmap.CREATOR.createFromParcel(data);
                        }
                        onDeskewed(bitmap);
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                        if (data.readInt() != 0) {
                            bitmap = Bitmap.CREATOR.createFromParcel(data);
                        }
                        onBinarized(bitmap);
                        reply.writeNoException();
                        return true;
                    case 1:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                        if (data.readInt() != 0) {
                            bitmap = Bitmap.CREATOR.createFromParcel(data);
                        }
                        onOriginal(bitmap);
                        reply.writeNoException();
                        return true;
                }
            }
            // Reached only for the descriptor query code; the reply carries the descriptor string
            // so the caller can identify the interface.
            reply.writeString("com.huawei.scanner.doccommon.service.AlgorithmCallback");
            return true;
        }

        public IBinder asBinder() {
            // The Stub is itself the binder handed to other processes.
            return this;
        }

        /**
         * Sending side: wraps a remote IBinder and turns every callback into a blocking
         * transaction (flags 0) that carries the bitmap in a Parcel.
         */
        private static class AlgorithmCallbackProxy implements AlgorithmCallback {
            /**
             * Fallback target when transact returns false; public so it can be assigned from
             * outside the proxy.
             */
            public static AlgorithmCallback sDefaultImpl;

            /**
             * Binder of the receiving Stub; asBinder returns it, so passing the proxy on forwards
             * the same remote object.
             */
            private IBinder mRemote;

            AlgorithmCallbackProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * The Parcel layout is the token, then either int 1 followed by the bitmap or int 0
             * alone, and the Stub reads in exactly this order. Code 2 selects onBinarized. When
             * transact returns false and a default implementation is set, the call goes to that
             * implementation in this process; otherwise readException rethrows any exception the
             * receiver recorded.
             */
            public void onBinarized(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(2, data, reply, 0) && AlgorithmCallbackStub.getDefaultImpl() != null) {
                        AlgorithmCallbackStub.getDefaultImpl().onBinarized(bitmap);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    // Runs on every exit, including the early return and thrown exceptions, so
                    // both pooled parcels are always released.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same marshalling as onBinarized, but with code 3, which the Stub routes to
             * onDeskewed.
             */
            public void onDeskewed(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(3, data, reply, 0) && AlgorithmCallbackStub.getDefaultImpl() != null) {
                        AlgorithmCallbackStub.getDefaultImpl().onDeskewed(bitmap);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses code 5 for onDenoised; the codes do not follow declaration order, so each code,
             * not the method's position, must match its onTransact branch.
             */
            public void onDenoised(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(5, data, reply, 0) && AlgorithmCallbackStub.getDefaultImpl() != null) {
                        AlgorithmCallbackStub.getDefaultImpl().onDenoised(bitmap);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses code 4, which the Stub routes to onFiltered.
             */
            public void onFiltered(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(4, data, reply, 0) && AlgorithmCallbackStub.getDefaultImpl() != null) {
                        AlgorithmCallbackStub.getDefaultImpl().onFiltered(bitmap);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses code 1, which the Stub routes to onOriginal.
             */
            public void onOriginal(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // If transact returns false and no default implementation is set, control
                    // falls through to readException on the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && AlgorithmCallbackStub.getDefaultImpl() != null) {
                        AlgorithmCallbackStub.getDefaultImpl().onOriginal(bitmap);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses code 6, which the Stub routes to onRotated.
             */
            public void onRotated(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(6, data, reply, 0) && AlgorithmCallbackStub.getDefaultImpl() != null) {
                        AlgorithmCallbackStub.getDefaultImpl().onRotated(bitmap);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses code 7, the highest callback code; a new callback method needs an unused code
             * added to both this proxy and onTransact.
             */
            public void onSharpened(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmCallback");
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(7, data, reply, 0) && AlgorithmCallbackStub.getDefaultImpl() != null) {
                        AlgorithmCallbackStub.getDefaultImpl().onSharpened(bitmap);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
