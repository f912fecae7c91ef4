package action.ipc;

import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for a remote service. Methods that take an ActionCallback are sent one-way and
 * deliver any result through that callback. All other methods block until the remote side replies.
 */
public interface ActionInterface extends IInterface {
    int addItem(int i, String str) throws RemoteException;

    void bindOtherPhone(String str, String str2, ActionCallback actionCallback) throws RemoteException;

    int deleteItem(int i, String str) throws RemoteException;

    void enableCard(String str, int i, int i2) throws RemoteException;

    void enableCloudSync(int i, int i2) throws RemoteException;

    void getCardsUrl(Point[] pointArr, String str, ActionCallback actionCallback) throws RemoteException;

    int getCount(int i) throws RemoteException;

    String getDetail(int i, String str) throws RemoteException;

    void getDetailAsync(int i, boolean z, String str, ActionCallback actionCallback) throws RemoteException;

    String getList(int i, String str) throws RemoteException;

    void getListAsync(int i, boolean z, String str, ActionCallback actionCallback) throws RemoteException;

    void getPhoneV2(ActionCallback actionCallback) throws RemoteException;

    String getProperty(String str) throws RemoteException;

    int getTypeEnable(String str, int i) throws RemoteException;

    String getVersion() throws RemoteException;

    int ignoreUpdate(int i, String str, String str2) throws RemoteException;

    void releaseResource(String str) throws RemoteException;

    void sendVerifyCode(String str, String str2, String str3, ActionCallback actionCallback) throws RemoteException;

    int setProperty(String str, String str2) throws RemoteException;

    void unbindPhone(ActionCallback actionCallback) throws RemoteException;

    void unbindPhoneByNum(String str, ActionCallback actionCallback) throws RemoteException;

    /**
     * Server-side base class. Subclasses implement the interface methods, and onTransact unpacks
     * incoming parcels and routes each to the matching method.
     */
    public static abstract class ActionStub extends Binder implements ActionInterface {
        /**
         * Interface token. Every request is prefixed with it and checked on arrival, so both
         * processes must use exactly this string or every call fails the check.
         */
        private static final String DESCRIPTOR = "com.huawei.hiaction.outer.IHiActionInterface";
        /**
         * Transaction codes. onTransact and the proxy compare against the literal numbers 1 to 21,
         * not these constants, so changing a value here alone changes nothing on the wire. Both
         * processes must agree on every code.
         */
        static final int TRANSACTION_addItem = 3;
        static final int TRANSACTION_bindOtherPhone = 17;
        static final int TRANSACTION_deleteItem = 4;
        static final int TRANSACTION_enableCard = 12;
        static final int TRANSACTION_enableCloudSync = 13;
        static final int TRANSACTION_getCardsUrl = 10;
        static final int TRANSACTION_getCount = 5;
        static final int TRANSACTION_getDetail = 6;
        static final int TRANSACTION_getDetailAsync = 7;
        static final int TRANSACTION_getList = 8;
        static final int TRANSACTION_getListAsync = 9;
        static final int TRANSACTION_getPhoneV2 = 19;
        static final int TRANSACTION_getProperty = 2;
        static final int TRANSACTION_getTypeEnable = 18;
        static final int TRANSACTION_getVersion = 14;
        static final int TRANSACTION_ignoreUpdate = 15;
        static final int TRANSACTION_releaseResource = 20;
        static final int TRANSACTION_sendVerifyCode = 16;
        static final int TRANSACTION_setProperty = 1;
        static final int TRANSACTION_unbindPhone = 11;
        static final int TRANSACTION_unbindPhoneByNum = 21;

        public IBinder asBinder() {
            return this;
        }

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface return it directly, so
         * same-process callers skip marshalling.
         */
        public ActionStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process and implements the interface. Otherwise it wraps the binder in a proxy that
         * marshals every call.
         */
        public static ActionInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local interface registered under the same token but not implementing
            // ActionInterface is treated as remote rather than cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ActionInterface)) {
                return new ActionProxy(iBinder);
            }
            // Same-process calls go straight to the implementation, so arguments are passed by
            // reference and not copied through a Parcel.
            return (ActionInterface) queryLocalInterface;
        }

        /**
         * Dispatches by code. Every handled case returns true. The flags argument is not inspected
         * here; one-way behaviour follows from the per-case choice of whether to write a reply.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            boolean z;
            // This one code is answered by writing DESCRIPTOR alone, without checking the caller's
            // token.
            if (i != 1598968902) {
                switch (i) {
                    case 1:
                        // Checked before any argument is read, so a parcel carrying a different
                        // token throws instead of being decoded as this interface.
                        parcel.enforceInterface(DESCRIPTOR);
                        // Arguments are read in the order the proxy wrote them, relying on Java's
                        // left-to-right argument evaluation. Reordering parameters on one side
                        // only would shift every later value.
                        int property = setProperty(parcel.readString(), parcel.readString());
                        // The no-exception marker must precede the result, because the proxy calls
                        // readException before reading the value.
                        parcel2.writeNoException();
                        parcel2.writeInt(property);
                        return true;
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        String property2 = getProperty(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeString(property2);
                        return true;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        int addItem = addItem(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(addItem);
                        return true;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        int deleteItem = deleteItem(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(deleteItem);
                        return true;
                    case 5:
                        parcel.enforceInterface(DESCRIPTOR);
                        int count = getCount(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(count);
                        return true;
                    case 6:
                        parcel.enforceInterface(DESCRIPTOR);
                        String detail = getDetail(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeString(detail);
                        return true;
                    case 7:
                        parcel.enforceInterface(DESCRIPTOR);
                        int readInt = parcel.readInt();
                        // Booleans travel as ints, and any non-zero value reads as true.
                        if (parcel.readInt() != 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                        // One-way case: nothing is written to the reply. The proxy sends these
                        // with a null reply parcel and does not wait.
                        getDetailAsync(readInt, z, parcel.readString(), ActionCallback.ActionCallbackStub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 8:
                        parcel.enforceInterface(DESCRIPTOR);
                        String list = getList(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeString(list);
                        return true;
                    case 9:
                        parcel.enforceInterface(DESCRIPTOR);
                        int readInt2 = parcel.readInt();
                        if (parcel.readInt() != 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                        getListAsync(readInt2, z, parcel.readString(), ActionCallback.ActionCallbackStub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 10:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The Point array comes first, then the string, then the callback binder,
                        // matching the proxy's write order.
                        getCardsUrl(parcel.createTypedArray(Point.CREATOR), parcel.readString(), ActionCallback.ActionCallbackStub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 11:
                        parcel.enforceInterface(DESCRIPTOR);
                        unbindPhone(ActionCallback.ActionCallbackStub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 12:
                        parcel.enforceInterface(DESCRIPTOR);
                        // A void but blocking call still writes the no-exception marker so that
                        // the proxy's readException succeeds.
                        enableCard(parcel.readString(), parcel.readInt(), parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 13:
                        parcel.enforceInterface(DESCRIPTOR);
                        enableCloudSync(parcel.readInt(), parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 14:
                        parcel.enforceInterface(DESCRIPTOR);
                        String version = getVersion();
                        parcel2.writeNoException();
                        parcel2.writeString(version);
                        return true;
                    case 15:
                        parcel.enforceInterface(DESCRIPTOR);
                        int ignoreUpdate = ignoreUpdate(parcel.readInt(), parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(ignoreUpdate);
                        return true;
                    case 16:
                        parcel.enforceInterface(DESCRIPTOR);
                        sendVerifyCode(parcel.readString(), parcel.readString(), parcel.readString(), ActionCallback.ActionCallbackStub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 17:
                        parcel.enforceInterface(DESCRIPTOR);
                        bindOtherPhone(parcel.readString(), parcel.readString(), ActionCallback.ActionCallbackStub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 18:
                        parcel.enforceInterface(DESCRIPTOR);
                        int typeEnable = getTypeEnable(parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(typeEnable);
                        return true;
                    case 19:
                        parcel.enforceInterface(DESCRIPTOR);
                        getPhoneV2(ActionCallback.ActionCallbackStub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 20:
                        parcel.enforceInterface(DESCRIPTOR);
                        releaseResource(parcel.readString());
                        return true;
                    case 21:
                        parcel.enforceInterface(DESCRIPTOR);
                        unbindPhoneByNum(parcel.readString(), ActionCallback.ActionCallbackStub.asInterface(parcel.readStrongBinder()));
                        return true;
                    default:
                        // Codes not listed fall through to Binder's own handling.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side wrapper around a remote binder. Each method packs its arguments in
         * declaration order, sends the matching code and unpacks the reply.
         */
        private static class ActionProxy implements ActionInterface {
            /**
             * Shared fallback used by every proxy when the remote side reports that it did not
             * handle a transaction. Set through setDefaultImpl.
             */
            public static ActionInterface defaultImpl;
            private IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            ActionProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public int setProperty(String str, String str2) throws RemoteException {
                // Request and reply parcels come from the pool and are recycled in finally, on
                // both the normal and the exception path.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // The fallback is used only when transact returns false and a default
                    // implementation exists. Otherwise the reply is read, and readException
                    // rethrows any exception the remote method raised.
                    if (this.remote.transact(1, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        // Must run before readInt. The reply begins with the exception header
                        // written by writeNoException.
                        obtain2.readException();
                        return obtain2.readInt();
                    }
                    return ActionStub.getDefaultImpl().setProperty(str, str2);
                } finally {
                    // Recycled after the result has been read, since the returned value is read
                    // from obtain2 inside the try.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getProperty(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (this.remote.transact(2, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    return ActionStub.getDefaultImpl().getProperty(str);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int addItem(int i, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    if (this.remote.transact(3, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt();
                    }
                    return ActionStub.getDefaultImpl().addItem(i, str);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int deleteItem(int i, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    if (this.remote.transact(4, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt();
                    }
                    return ActionStub.getDefaultImpl().deleteItem(i, str);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getCount(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    if (this.remote.transact(5, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt();
                    }
                    return ActionStub.getDefaultImpl().getCount(i);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getDetail(int i, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    if (this.remote.transact(6, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    return ActionStub.getDefaultImpl().getDetail(i, str);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void getDetailAsync(int i, boolean z, String str, ActionCallback actionCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    // Encoded as 1 or 0 to match the stub's non-zero test.
                    obtain.writeInt(z ? 1 : 0);
                    obtain.writeString(str);
                    // A null callback is sent as a null binder, so the remote side receives no
                    // callback object.
                    obtain.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // Flag 1 makes the call one-way: no reply parcel is allocated, the caller
                    // returns without waiting, and exceptions thrown by the remote implementation
                    // are not reported back here.
                    if (this.remote.transact(7, obtain, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().getDetailAsync(i, z, str, actionCallback);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public String getList(int i, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    if (this.remote.transact(8, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    return ActionStub.getDefaultImpl().getList(i, str);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void getListAsync(int i, boolean z, String str, ActionCallback actionCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeInt(z ? 1 : 0);
                    obtain.writeString(str);
                    obtain.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    if (this.remote.transact(9, obtain, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().getListAsync(i, z, str, actionCallback);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void getCardsUrl(Point[] pointArr, String str, ActionCallback actionCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    // Flags 0 for each element. A null array can be sent, and the stub's
                    // createTypedArray reads it back as null.
                    obtain.writeTypedArray(pointArr, 0);
                    obtain.writeString(str);
                    obtain.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // Same one-way rule as getDetailAsync. Only the request parcel exists, so only
                    // that one is recycled.
                    if (this.remote.transact(10, obtain, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().getCardsUrl(pointArr, str, actionCallback);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void unbindPhone(ActionCallback actionCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    if (this.remote.transact(11, obtain, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().unbindPhone(actionCallback);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void enableCard(String str, int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // Void but blocking: a reply parcel is still used so that a remote exception
                    // is rethrown here instead of being lost.
                    if (this.remote.transact(12, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        ActionStub.getDefaultImpl().enableCard(str, i, i2);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void enableCloudSync(int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    if (this.remote.transact(13, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        ActionStub.getDefaultImpl().enableCloudSync(i, i2);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    // No arguments follow the token, so the stub reads nothing before calling
                    // getVersion.
                    if (this.remote.transact(14, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    return ActionStub.getDefaultImpl().getVersion();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int ignoreUpdate(int i, String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // Argument order is int, string, string. The stub reads them in the same
                    // order.
                    if (this.remote.transact(15, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt();
                    }
                    return ActionStub.getDefaultImpl().ignoreUpdate(i, str, str2);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void sendVerifyCode(String str, String str2, String str3, ActionCallback actionCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeString(str3);
                    obtain.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // One-way; the verification outcome can only arrive through actionCallback.
                    if (this.remote.transact(16, obtain, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().sendVerifyCode(str, str2, str3, actionCallback);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void bindOtherPhone(String str, String str2, ActionCallback actionCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    if (this.remote.transact(17, obtain, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().bindOtherPhone(str, str2, actionCallback);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public int getTypeEnable(String str, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    if (this.remote.transact(18, obtain, obtain2, 0) || ActionStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt();
                    }
                    return ActionStub.getDefaultImpl().getTypeEnable(str, i);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void getPhoneV2(ActionCallback actionCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    if (this.remote.transact(19, obtain, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().getPhoneV2(actionCallback);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void releaseResource(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeString(str);
                    // One-way with no callback, so the caller gets no confirmation that the
                    // resource was released.
                    if (this.remote.transact(20, obtain, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().releaseResource(str);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void unbindPhoneByNum(String str, ActionCallback actionCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // Code 21 is the highest in use. Any new method needs a code not yet taken, in
                    // both this proxy and onTransact.
                    if (this.remote.transact(21, obtain, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().unbindPhoneByNum(str, actionCallback);
                } finally {
                    obtain.recycle();
                }
            }
        }

        /**
         * Returns null until setDefaultImpl succeeds.
         */
        public static ActionInterface getDefaultImpl() {
            return ActionProxy.defaultImpl;
        }

        /**
         * The fallback can be set at most once per process. Once set, it cannot be replaced or
         * cleared through this method.
         */
        public static boolean setDefaultImpl(ActionInterface actionInterface) {
            // Checked before the argument, so a second call throws even when passed null.
            if (ActionProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (actionInterface == null) {
                // Null is refused without changing state, leaving the slot free for a later call.
                return false;
            } else {
                ActionProxy.defaultImpl = actionInterface;
                return true;
            }
        }
    }
}
