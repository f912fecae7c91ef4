package com.huawei.hitouch;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for starting HiTouch, either with a bitmap or with NLP data.
 */
public interface IHiTouchInterface extends IInterface {
    /**
     * Stub class
     */
    abstract class Stub extends Binder implements IHiTouchInterface {
        /**
         * Stub and Proxy must agree on these codes, which are offsets from FIRST_CALL_TRANSACTION.
         * Reordering or inserting methods changes what each code means on the wire.
         */
        static final int TRANSACTION_startHiTouch = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_startHiTouchByNlp = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Attaches this stub as the local interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface can return it directly inside
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface function.
         *
         * @param obj Input IBinder object.
         * @return Output IHiTouchInterface object.
         */
        public static IHiTouchInterface asInterface(IBinder obj) {
            // A null binder yields null. A binder from this process returns the local object with
            // no parceling. Any other binder is wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHiTouchInterface))) {
                return ((IHiTouchInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * onTransact.
         *
         * @param code  Transaction code.
         * @param data  Input parcel.
         * @param reply Output parcel.
         * @param flags Transaction flags.
         * @return Status.
         * @throws RemoteException on binder failure.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Reads must mirror the Proxy's write order exactly: the string, then an int presence
            // flag, then the bitmap only when the flag is nonzero.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startHiTouch:
                    // Rejects a parcel whose interface token does not match DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String nluShortLog;
                    nluShortLog = data.readString();
                    Bitmap bitm;
                    // A nonzero flag means a parceled bitmap follows. Zero means the caller passed
                    // null.
                    if ((0!= data.readInt())) {
                        bitm = Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        bitm = null;
                    }
                    this.startHiTouch(nluShortLog, bitm);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startHiTouchByNlp:
                    data.enforceInterface(DESCRIPTOR);
                    String nluLog;
                    nluLog = data.readString();
                    String extra;
                    extra = data.readString();
                    this.startHiTouchByNlp(nluLog, extra);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            // Codes not handled above go to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHiTouchInterface {
            private IBinder mRemote;

            /**
             * Proxy.
             *
             * @param remote Remote binder.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so the same binder can be
                // handed on.
                return mRemote;
            }

            /**
             * startHiTouch.
             *
             * @param nluShortLog Short log string.
             * @param bitmap      Bitmap, may be null.
             * @throws RemoteException on binder failure.
             */
            @Override
            public void startHiTouch(String nluShortLog, Bitmap bitmap) throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nluShortLog);
                    // The 1 or 0 marker lets the stub tell a null bitmap apart from a parceled
                    // one. It must match the flag check in onTransact.
                    if ((bitmap != null)) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status;
                    // transact returns false when the remote side does not handle the code. Only
                    // then, and only if a default implementation is registered, is the call run
                    // locally and the reply skipped.
                    status = this.mRemote.transact(Stub.TRANSACTION_startHiTouch, data, reply, 0);
                    if (!(status)&& (Stub.getDefaultImpl()!= null)) {
                        Stub.getDefaultImpl().startHiTouch(nluShortLog, bitmap);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply. A normal reply
                    // only holds the no-exception marker.
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain and are always recycled, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * startHiTouchByNlp.
             *
             * @param nlpLog Log.
             * @param nlpExtra Extra data.
             * @throws RemoteException on binder failure.
             */
            @Override
            public void startHiTouchByNlp(String nlpLog, String nlpExtra) throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nlpLog);
                    data.writeString(nlpExtra);
                    boolean status;
                    status = this.mRemote.transact(Stub.TRANSACTION_startHiTouchByNlp, data, reply, 0);
                    // Same fallback as startHiTouch: the default implementation is used only when
                    // transact reports the code as unhandled.
                    if (!(status)&& (Stub.getDefaultImpl()!= null)) {
                        Stub.getDefaultImpl().startHiTouchByNlp(nlpLog, nlpExtra);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * getInterfaceDescriptor.
             *
             * @return Interface descriptor.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Default implementation used when the remote transaction is not handled.
             */
            public static IHiTouchInterface sDefaultImpl;
        }

        /**
         * getDefaultImpl.
         *
         * @return Output default.
         */
        public static IHiTouchInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * setDefaultImpl.
         *
         * @param impl To set interface.
         * @return Status.
         */
        public static boolean setDefaultImpl(IHiTouchInterface impl) {
            // The default can be set at most once. A second call throws even when impl is null.
            // Passing null while nothing is set returns false and leaves it unset.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * To start Hi-touch based on short cut word and key-word picture.
     *
     * @param nluShortcut Name.
     * @param bitmap      Input bitmap pictures.
     * @throws RemoteException on binder failure.
     */
    void startHiTouch(String nluShortcut, Bitmap bitmap) throws RemoteException;

    /**
     * To start Hi-touch based on NLP data.
     *
     * @param nlpLog NLP.
     * @throws RemoteException on binder failure.
     */
    void startHiTouchByNlp(String nlpLog, String nlpExtra) throws RemoteException;

    /**
     * Default no-op implementation.
     */
    class Default implements IHiTouchInterface {
        /**
         * To start Hi-touch based on short cut word and key-word picture.
         *
         * @param nluShortcut Name.
         * @param bitmap      Bitmap.
         * @throws RemoteException Binder.
         */
        @Override
        public void startHiTouch(String nluShortcut, Bitmap bitmap) throws RemoteException {
        }

        /**
         * To start Hi-touch based on NLP data.
         *
         * @param nlpIntent NLU intent log.
         * @throws RemoteException on binder failure.
         */
        public void startHiTouchByNlp(String nlpIntent, String bundleJson) throws RemoteException {
        }

        /**
         * asBinder.
         *
         * @return Binder.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Descriptor.
     */
    // SUPPRESS CHECKSTYLE NEXT LINE:AbbreviationAsWordInName|MemberName
    String DESCRIPTOR = "com.huawei.hitouch.IHiTouchInterface";
}
