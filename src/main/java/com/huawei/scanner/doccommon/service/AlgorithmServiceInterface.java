/*
 * Defines the Binder IPC contract for a service that runs image operations on pairs of bitmaps,
 * with crop taking two extra ints, and that lets a client register an AlgorithmCallback.
 * asInterface yields either the local Stub or a Proxy, and each Proxy method writes the interface
 * token, two flag-and-bitmap pairs and any ints, then transacts with a fixed code that onTransact
 * decodes in the same order. registerCallback sends the callback's binder instead of bitmaps, and
 * the receiving side rewraps it with AlgorithmCallbackStub.asInterface so that results can be sent
 * back across processes.
 */
package com.huawei.scanner.doccommon.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AlgorithmServiceInterface extends IInterface {
    void binarize(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException;

    void correctPerspective(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException;

    /**
     * The two ints travel after both bitmaps and are read back in the same order, firstInt then
     * secondInt.
     */
    void crop(Bitmap firstBitmap, Bitmap secondBitmap, int firstInt, int secondInt) throws RemoteException;

    void denoise(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException;

    void deskew(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException;

    void enhance(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException;

    /**
     * The callback travels as a binder, so the receiving side gets a reference it can call back
     * through; a null callback is sent as a null binder.
     */
    void registerCallback(AlgorithmCallback callback) throws RemoteException;

    void sharpen(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException;

    /**
     * Receiving side: a concrete service subclass implements the eight methods and returns this
     * binder to clients.
     */
    abstract class AlgorithmServiceStub extends Binder implements AlgorithmServiceInterface {
        public AlgorithmServiceStub() {
            // Registers this Stub under the descriptor so queryLocalInterface returns it for
            // callers in the same process.
            attachInterface(this, "com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
        }

        /**
         * Resolves a client's binder: null gives null, a binder from a Stub in the same process
         * gives that Stub itself so calls are direct, and any other binder gives a Proxy that
         * marshals each call.
         */
        public static AlgorithmServiceInterface asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
            if (iInterface != null && iInterface instanceof AlgorithmServiceInterface)
                return (AlgorithmServiceInterface)iInterface;
            return new AlgorithmServiceProxy(iBinder);
        }

        /**
         * Consulted by the Proxy only after transact returns false; null unless the Proxy's public
         * static field is assigned.
         */
        public static AlgorithmServiceInterface getDefaultImpl() {
            return AlgorithmServiceProxy.sDefaultImpl;
        }

        /**
         * Dispatches by code: 1 registerCallback, 2 crop, 3 correctPerspective, 4 denoise, 5
         * enhance, 6 deskew, 7 binarize, 8 sharpen, the same numbers the Proxy sends. Each branch
         * checks the token, reads fields in the order the Proxy wrote them and writes an
         * exception-free reply after the call returns. Any other code is passed to Binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface transaction that asks for the descriptor
            if (code != 1598968902) {
                // Each stays null when its presence flag is 0, so an implementation may receive
                // either bitmap, or both, as null.
                Bitmap firstBitmap = null;
                Bitmap secondBitmap = null;
                switch (code) {
                    default:
                        return super.onTransact(code, data, reply, flags);
                    case 8:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                        // The flag has to be read before the bitmap, because a 0 flag means no
                        // bitmap data follows and the next int is already the second bitmap's
                        // flag.
                        if (data.readInt() != 0)
                            firstBitmap = Bitmap.CREATOR.createFromParcel(data);
                        if (data.readInt() != 0)
                            secondBitmap = Bitmap.CREATOR.createFromParcel(data);
                        sharpen(firstBitmap, secondBitmap);
                        // Marks the reply as exception-free for the Proxy's readException.
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                        if (data.readInt() != 0)
                            firstBitmap = Bitmap.CREATOR.createFromParcel(data);
                        if (data.readInt() != 0)
                            secondBitmap = Bitmap.CREATOR.createFromParcel(data);
                        binarize(firstBitmap, secondBitmap);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                        if (data.readInt() != 0)
                            firstBitmap = Bitmap.CREATOR.createFromParcel(data);
                        if (data.readInt() != 0)
                            secondBitmap = Bitmap.CREATOR.createFromParcel(data);
                        deskew(firstBitmap, secondBitmap);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                        if (data.readInt() != 0)
                            firstBitmap = Bitmap.CREATOR.createFromParcel(data);
                        if (data.readInt() != 0)
                            secondBitmap = Bitmap.CREATOR.createFromParcel(data);
                        enhance(firstBitmap, secondBitmap);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                        if (data.readInt() != 0)
                            firstBitmap = Bitmap.CREATOR.createFromParcel(data);
                        if (data.readInt() != 0)
                            secondBitmap = Bitmap.CREATOR.createFromParcel(data);
                        denoise(firstBitmap, secondBitmap);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                        if (data.readInt() != 0)
                            firstBitmap = Bitmap.CREATOR.createFromParcel(data);
                        if (data.readInt() != 0)
                            secondBitmap = Bitmap.CREATOR.createFromParcel(data);
                        correctPerspective(firstBitmap, secondBitmap);
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                        if (data.readInt() != 0)
                            firstBitmap = Bitmap.CREATOR.createFromParcel(data);
                        if (data.readInt() != 0)
                            secondBitmap = Bitmap.CREATOR.createFromParcel(data);
                        // Java evaluates arguments left to right, so the first readInt yields
                        // firstInt and the second yields secondInt, matching the Proxy's write
                        // order. For example, crop(a, b, 10, 20) on the Proxy writes 10 then 20
                        // after the bitmaps and arrives here as firstInt 10 and secondInt 20.
                        crop(firstBitmap, secondBitmap, data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 1:
                        data.enforceInterface("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                        // readStrongBinder returns the sender's callback binder or null;
                        // asInterface turns it into a callback Proxy, into the local Stub when
                        // both ends share a process, or into null when none was sent.
                        registerCallback(AlgorithmCallback.AlgorithmCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                }
            }
            // Only the descriptor query reaches here; the reply carries the descriptor string.
            reply.writeString("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
            return true;
        }

        public IBinder asBinder() {
            // The Stub is the binder object handed to clients.
            return this;
        }

        /**
         * Client side: holds the service binder and turns each call into a blocking transaction
         * (flags 0).
         */
        private static class AlgorithmServiceProxy implements AlgorithmServiceInterface {
            /**
             * Fallback used when transact returns false; public so it can be set from outside the
             * proxy.
             */
            public static AlgorithmServiceInterface sDefaultImpl;

            /**
             * Remote service binder; asBinder returns it, so the proxy can be passed on as the
             * same remote object.
             */
            private IBinder mRemote;

            AlgorithmServiceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Writes the token, then for each bitmap an int 1 followed by its data or an int 0
             * alone, and sends code 7, which onTransact routes to binarize. If transact returns
             * false and a default implementation exists, the call is repeated on it in this
             * process; otherwise readException rethrows any exception recorded in the reply.
             */
            public void binarize(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                    if (firstBitmap != null) {
                        data.writeInt(1);
                        firstBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (secondBitmap != null) {
                        data.writeInt(1);
                        secondBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(7, data, reply, 0) && AlgorithmServiceStub
                            .getDefaultImpl() != null) {
                        AlgorithmServiceStub.getDefaultImpl().binarize(firstBitmap, secondBitmap);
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
             * Same two-bitmap layout as binarize, sent with code 3 for correctPerspective.
             */
            public void correctPerspective(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                    if (firstBitmap != null) {
                        data.writeInt(1);
                        firstBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (secondBitmap != null) {
                        data.writeInt(1);
                        secondBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(3, data, reply, 0) && AlgorithmServiceStub
                            .getDefaultImpl() != null) {
                        AlgorithmServiceStub.getDefaultImpl().correctPerspective(firstBitmap, secondBitmap);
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
             * Adds firstInt and secondInt after the two bitmap entries and sends code 2; the Stub
             * reads them from the same positions, so any change to the write order here needs the
             * same change in onTransact.
             */
            public void crop(Bitmap firstBitmap, Bitmap secondBitmap, int firstInt, int secondInt) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                    if (firstBitmap != null) {
                        data.writeInt(1);
                        firstBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (secondBitmap != null) {
                        data.writeInt(1);
                        secondBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(firstInt);
                    data.writeInt(secondInt);
                    if (!this.mRemote.transact(2, data, reply, 0) && AlgorithmServiceStub
                            .getDefaultImpl() != null) {
                        AlgorithmServiceStub.getDefaultImpl().crop(firstBitmap, secondBitmap, firstInt, secondInt);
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
             * Same two-bitmap layout, sent with code 4 for denoise.
             */
            public void denoise(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                    if (firstBitmap != null) {
                        data.writeInt(1);
                        firstBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (secondBitmap != null) {
                        data.writeInt(1);
                        secondBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(4, data, reply, 0) && AlgorithmServiceStub
                            .getDefaultImpl() != null) {
                        AlgorithmServiceStub.getDefaultImpl().denoise(firstBitmap, secondBitmap);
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
             * Same two-bitmap layout, sent with code 6 for deskew.
             */
            public void deskew(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                    if (firstBitmap != null) {
                        data.writeInt(1);
                        firstBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (secondBitmap != null) {
                        data.writeInt(1);
                        secondBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(6, data, reply, 0) && AlgorithmServiceStub
                            .getDefaultImpl() != null) {
                        AlgorithmServiceStub.getDefaultImpl().deskew(firstBitmap, secondBitmap);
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
             * Same two-bitmap layout, sent with code 5 for enhance.
             */
            public void enhance(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                    if (firstBitmap != null) {
                        data.writeInt(1);
                        firstBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (secondBitmap != null) {
                        data.writeInt(1);
                        secondBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(5, data, reply, 0) && AlgorithmServiceStub
                            .getDefaultImpl() != null) {
                        AlgorithmServiceStub.getDefaultImpl().enhance(firstBitmap, secondBitmap);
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
             * Sends only the token and the callback's binder with code 1; a null callback is
             * written as a null binder, which the Stub turns back into a null callback.
             */
            public void registerCallback(AlgorithmCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // If transact returns false and no default implementation is set, control
                    // falls through to readException, as in the bitmap calls.
                    if (!this.mRemote.transact(1, data, reply, 0) && AlgorithmServiceStub
                            .getDefaultImpl() != null) {
                        AlgorithmServiceStub.getDefaultImpl().registerCallback(callback);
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
             * Same two-bitmap layout, sent with code 8 for sharpen, the highest service code; a
             * new method needs an unused code added to both this proxy and onTransact.
             */
            public void sharpen(Bitmap firstBitmap, Bitmap secondBitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.scanner.doccommon.service.AlgorithmServiceInterface");
                    if (firstBitmap != null) {
                        data.writeInt(1);
                        firstBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (secondBitmap != null) {
                        data.writeInt(1);
                        secondBitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(8, data, reply, 0) && AlgorithmServiceStub
                            .getDefaultImpl() != null) {
                        AlgorithmServiceStub.getDefaultImpl().sharpen(firstBitmap, secondBitmap);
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
