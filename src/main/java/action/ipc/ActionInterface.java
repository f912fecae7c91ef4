/*
 * Defines a binder contract for a set of card, list, property and phone-binding operations, and
 * supplies both ends of it. A client calls asInterface on a binder and gets back either the local
 * object or a proxy. For each call the proxy writes the interface token, then the arguments, in a
 * fixed order into a Parcel and sends it with a numeric transaction code. The stub's onTransact
 * reads them back in the same order, calls the matching abstract method and writes any result.
 * Methods taking an ActionCallback are sent one-way and return nothing to the caller. A
 * process-wide default implementation can be installed once and is used when the remote binder
 * does not handle a transaction.
 */
package action.ipc;

import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Two kinds of call share this contract: methods that return a value or are void without a
 * callback block until the remote side replies, while every method taking an ActionCallback is
 * sent one-way by the proxy, so its outcome can only arrive through that callback.
 */
public interface ActionInterface extends IInterface {
    int addItem(int cardType, String cardData) throws RemoteException;

    void bindOtherPhone(String phoneNumber, String verificationCode, ActionCallback actionCallback) throws RemoteException;

    int deleteItem(int cardType, String id) throws RemoteException;

    void enableCard(String packageName, int type, int enable) throws RemoteException;

    void enableCloudSync(int type, int enable) throws RemoteException;

    /**
     * The points array travels as a typed Parcelable array, and the stub rebuilds it with
     * Point.CREATOR, so the elements arrive as new Point objects in the receiving process.
     */
    void getCardsUrl(Point[] points, String requestParams, ActionCallback actionCallback) throws RemoteException;

    int getCount(int type) throws RemoteException;

    String getDetail(int type, String id) throws RemoteException;

    void getDetailAsync(int type, boolean isLatest, String id, ActionCallback actionCallback) throws RemoteException;

    String getList(int type, String json) throws RemoteException;

    void getListAsync(int type, boolean isLatest, String json, ActionCallback actionCallback) throws RemoteException;

    void getPhoneV2(ActionCallback actionCallback) throws RemoteException;

    String getProperty(String key) throws RemoteException;

    int getTypeEnable(String packageName, int type) throws RemoteException;

    String getVersion() throws RemoteException;

    int ignoreUpdate(int type, String scene, String id) throws RemoteException;

    void releaseResource(String extra) throws RemoteException;

    void sendVerifyCode(String packageName, String phoneNumber, String phoneMCC, ActionCallback actionCallback) throws RemoteException;

    int setProperty(String key, String value) throws RemoteException;

    void unbindPhone(ActionCallback actionCallback) throws RemoteException;

    void unbindPhoneByNum(String phoneNum, ActionCallback actionCallback) throws RemoteException;

    /**
     * Server-side base: a subclass implements the interface methods, and onTransact turns each
     * incoming Parcel into one of those calls. The same class also hosts the static entry points
     * asInterface, getDefaultImpl and setDefaultImpl.
     */
    public static abstract class ActionStub extends Binder implements ActionInterface {
        /**
         * Written first into every request by the proxy and checked by enforceInterface in the
         * stub, so both ends must hold the identical string; it is also the key under which
         * attachInterface registers the local object.
         */
        private static final String DESCRIPTOR = "com.huawei.hiaction.outer.IHiActionInterface";
        /**
         * Each method has its own code from 1 to 21, and the proxy and stub must agree on every
         * value; a peer using a different number for a method would have its call dispatched to
         * another method or rejected.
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

        /**
         * The stub is itself the Binder, so it hands out itself rather than a separate remote
         * handle.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it when caller and service share a process.
         */
        public ActionStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process,
         * and otherwise a new ActionProxy that marshals every call; a fresh proxy is created on
         * each call for a remote binder.
         */
        public static ActionInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object registered under the same
            // descriptor but not implementing this interface; such a binder is wrapped in a proxy
            // rather than cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ActionInterface)) {
                return new ActionProxy(iBinder);
            }
            return (ActionInterface) queryLocalInterface;
        }

        /**
         * Dispatches by code; each handled case returns true, and unknown codes go to Binder's own
         * handling. Every case reads arguments in exactly the order the matching proxy method
         * wrote them, because a Parcel is read sequentially and has no field names.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared once because the two async list and detail cases both decode a boolean into
            // it.
            boolean isLatest;
            // This code is not one of the transaction codes; it is answered by writing the
            // descriptor string into the reply without checking the interface token.
            if (code != 1598968902) {
                switch (code) {
                    case TRANSACTION_setProperty:
                        // Rejects a request whose leading token is not DESCRIPTOR before any
                        // argument is read, so a Parcel built for another interface never reaches
                        // setProperty.
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the first readString is the
                        // key and the second the value; swapping these reads would silently swap
                        // them.
                        int status = setProperty(data.readString(), data.readString());
                        // The no-exception header must come before the result, because the proxy
                        // calls readException before readInt and would misread the int as that
                        // header.
                        reply.writeNoException();
                        reply.writeInt(status);
                        return true;
                    case TRANSACTION_getProperty:
                        data.enforceInterface(DESCRIPTOR);
                        // A null property written by writeString comes back as null from
                        // readString on the proxy side, so callers of getProperty can see null.
                        String property = getProperty(data.readString());
                        reply.writeNoException();
                        reply.writeString(property);
                        return true;
                    case TRANSACTION_addItem:
                        data.enforceInterface(DESCRIPTOR);
                        // The card type int is read before the card data string, matching addItem
                        // in the proxy, which writes them in that order.
                        int addItem = addItem(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(addItem);
                        return true;
                    case TRANSACTION_deleteItem:
                        data.enforceInterface(DESCRIPTOR);
                        int deleteItem = deleteItem(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(deleteItem);
                        return true;
                    case TRANSACTION_getCount:
                        data.enforceInterface(DESCRIPTOR);
                        // Only the type int is read; the count is returned as an int after the
                        // no-exception header.
                        int count = getCount(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(count);
                        return true;
                    case TRANSACTION_getDetail:
                        data.enforceInterface(DESCRIPTOR);
                        String detail = getDetail(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(detail);
                        return true;
                    case TRANSACTION_getDetailAsync:
                        data.enforceInterface(DESCRIPTOR);
                        int detailType = data.readInt();
                        // Booleans travel as ints: the proxy writes 1 for true and 0 for false, so
                        // for isLatest = true the stub reads 1, 1 != 0 holds and isLatest becomes
                        // true; any non-zero value also counts as true.
                        if (data.readInt() != 0) {
                            isLatest = true;
                        } else {
                            isLatest = false;
                        }
                        // Nothing is written to reply because the proxy sends this code one-way
                        // with a null reply Parcel; the callback binder is read last since the
                        // proxy writes it last.
                        getDetailAsync(detailType, isLatest, data.readString(), ActionCallback.ActionCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_getList:
                        data.enforceInterface(DESCRIPTOR);
                        String list = getList(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(list);
                        return true;
                    case TRANSACTION_getListAsync:
                        data.enforceInterface(DESCRIPTOR);
                        int listType = data.readInt();
                        if (data.readInt() != 0) {
                            isLatest = true;
                        } else {
                            isLatest = false;
                        }
                        getListAsync(listType, isLatest, data.readString(), ActionCallback.ActionCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_getCardsUrl:
                        data.enforceInterface(DESCRIPTOR);
                        // A null array written by the proxy comes back as null from
                        // createTypedArray, so getCardsUrl must accept a null points argument.
                        getCardsUrl(data.createTypedArray(Point.CREATOR), data.readString(), ActionCallback.ActionCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_unbindPhone:
                        data.enforceInterface(DESCRIPTOR);
                        // The only argument is the callback binder, read after the token.
                        unbindPhone(ActionCallback.ActionCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_enableCard:
                        data.enforceInterface(DESCRIPTOR);
                        // Void yet synchronous: the proxy waits for the reply, so the no-exception
                        // header is still written even though no value follows.
                        enableCard(data.readString(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_enableCloudSync:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads type then enable, both ints, and replies with only the
                        // no-exception header, like enableCard.
                        enableCloudSync(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getVersion:
                        data.enforceInterface(DESCRIPTOR);
                        // No arguments follow the token; the version string is the whole reply
                        // payload.
                        String version = getVersion();
                        reply.writeNoException();
                        reply.writeString(version);
                        return true;
                    case TRANSACTION_ignoreUpdate:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads type, scene, id as int, string, string, the order ignoreUpdate in
                        // the proxy writes them.
                        int ignoreUpdate = ignoreUpdate(data.readInt(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(ignoreUpdate);
                        return true;
                    case TRANSACTION_sendVerifyCode:
                        data.enforceInterface(DESCRIPTOR);
                        // Three strings then the callback, all one-way: packageName, phoneNumber
                        // and phoneMCC are read in that order.
                        sendVerifyCode(data.readString(), data.readString(), data.readString(), ActionCallback.ActionCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_bindOtherPhone:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads phoneNumber, verificationCode and then the callback; one-way, so
                        // no reply is written.
                        bindOtherPhone(data.readString(), data.readString(), ActionCallback.ActionCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_getTypeEnable:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads packageName before type, the reverse of the int-first order used
                        // by most other cases, matching the proxy's write order for this method.
                        int typeEnable = getTypeEnable(data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(typeEnable);
                        return true;
                    case TRANSACTION_getPhoneV2:
                        data.enforceInterface(DESCRIPTOR);
                        // One-way call carrying only the callback.
                        getPhoneV2(ActionCallback.ActionCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_releaseResource:
                        data.enforceInterface(DESCRIPTOR);
                        // One-way and without a callback, so the stub writes nothing back and the
                        // caller learns nothing about the outcome.
                        releaseResource(data.readString());
                        return true;
                    case TRANSACTION_unbindPhoneByNum:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads phoneNum then the callback binder, one-way.
                        unbindPhoneByNum(data.readString(), ActionCallback.ActionCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    default:
                        // Binder's own handling returns false for codes it does not know, which
                        // makes the proxy's transact return false and lets it fall back to the
                        // default implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Replies with the descriptor so a peer can ask which interface this binder
                // serves.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class ActionProxy implements ActionInterface {
            /**
             * Shared by every proxy instance in the process; set through setDefaultImpl, which
             * allows only one non-null assignment.
             */
            public static ActionInterface defaultImpl;
            /**
             * The binder handed to asInterface; every call goes through it, and asBinder returns
             * it so the proxy can itself be written into another Parcel.
             */
            private IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            ActionProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public int setProperty(String key, String value) throws RemoteException {
                // Parcels come from a pool and must be returned with recycle, which the finally
                // block does on every path, including when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    // The default implementation is used only when transact returns false and a
                    // default has been set; in every other case the reply is read.
                    if (this.remote.transact(TRANSACTION_setProperty, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        // Rethrows an exception the stub reported instead of a result; when the
                        // stub wrote the no-exception header it just consumes it so readInt lands
                        // on the status.
                        reply.readException();
                        return reply.readInt();
                    }
                    return ActionStub.getDefaultImpl().setProperty(key, value);
                } finally {
                    // Recycled after the result has been read, since the returned value is read
                    // from reply inside the try.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getProperty(String key) throws RemoteException {
                // The reply carries a single string, which may be null.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeString(key);
                    if (this.remote.transact(TRANSACTION_getProperty, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return ActionStub.getDefaultImpl().getProperty(key);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addItem(int cardType, String cardData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    // The order int then string must match the reads in the stub's addItem case.
                    data.writeInt(cardType);
                    data.writeString(cardData);
                    if (this.remote.transact(TRANSACTION_addItem, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return ActionStub.getDefaultImpl().addItem(cardType, cardData);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int deleteItem(int cardType, String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    // Same layout as addItem, type then id, under its own transaction code.
                    data.writeInt(cardType);
                    data.writeString(id);
                    if (this.remote.transact(TRANSACTION_deleteItem, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return ActionStub.getDefaultImpl().deleteItem(cardType, id);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCount(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    // Only the type is sent; the count is read back as an int.
                    data.writeInt(type);
                    if (this.remote.transact(TRANSACTION_getCount, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return ActionStub.getDefaultImpl().getCount(type);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDetail(int type, String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(id);
                    // Type then id, with a string result that may be null.
                    if (this.remote.transact(TRANSACTION_getDetail, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return ActionStub.getDefaultImpl().getDetail(type, id);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getDetailAsync(int type, boolean isLatest, String id, ActionCallback actionCallback) throws RemoteException {
                // Only a request Parcel is obtained, since the one-way send below passes a null
                // reply.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeInt(type);
                    // Encodes the boolean as 1 or 0, which the stub turns back into a boolean by
                    // comparing with 0.
                    data.writeInt(isLatest ? 1 : 0);
                    data.writeString(id);
                    // A null callback is sent as a null binder instead of failing on asBinder.
                    data.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for the
                    // service, and since no reply exists, exceptions thrown by the service's
                    // getDetailAsync are not reported back here.
                    if (this.remote.transact(TRANSACTION_getDetailAsync, data, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    // Reached only when the remote side did not handle the code and a default
                    // exists; the default is then called directly in this process.
                    ActionStub.getDefaultImpl().getDetailAsync(type, isLatest, id, actionCallback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getList(int type, String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(json);
                    // Synchronous counterpart of getListAsync: type and json go out and the list
                    // string comes back in the reply.
                    if (this.remote.transact(TRANSACTION_getList, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return ActionStub.getDefaultImpl().getList(type, json);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getListAsync(int type, boolean isLatest, String json, ActionCallback actionCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeInt(type);
                    // Same boolean encoding as getDetailAsync, written before the json string.
                    data.writeInt(isLatest ? 1 : 0);
                    data.writeString(json);
                    data.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    if (this.remote.transact(TRANSACTION_getListAsync, data, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().getListAsync(type, isLatest, json, actionCallback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void getCardsUrl(Point[] points, String requestParams, ActionCallback actionCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    // Flag 0 writes each Point without the return-value marker, which fits a
                    // one-way call that never sends data back.
                    data.writeTypedArray(points, 0);
                    data.writeString(requestParams);
                    data.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    if (this.remote.transact(TRANSACTION_getCardsUrl, data, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().getCardsUrl(points, requestParams, actionCallback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unbindPhone(ActionCallback actionCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // One-way with only the callback, so completion can only be seen through that
                    // callback.
                    if (this.remote.transact(TRANSACTION_unbindPhone, data, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().unbindPhone(actionCallback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void enableCard(String packageName, int type, int enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(type);
                    data.writeInt(enable);
                    // Although void, this call waits for the reply, and readException is what
                    // surfaces a failure thrown by the service's enableCard.
                    if (this.remote.transact(TRANSACTION_enableCard, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        // Forwarded to the default only when the remote side did not handle the
                        // code, keeping the same argument values.
                        ActionStub.getDefaultImpl().enableCard(packageName, type, enable);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enableCloudSync(int type, int enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(enable);
                    // Synchronous like enableCard: two ints are sent and the reply holds only the
                    // exception header.
                    if (this.remote.transact(TRANSACTION_enableCloudSync, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        ActionStub.getDefaultImpl().enableCloudSync(type, enable);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    // The request holds only the interface token.
                    if (this.remote.transact(TRANSACTION_getVersion, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return ActionStub.getDefaultImpl().getVersion();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int ignoreUpdate(int type, String scene, String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(scene);
                    data.writeString(id);
                    // Type, scene and id are written in that order and the int result is read
                    // after the exception header.
                    if (this.remote.transact(TRANSACTION_ignoreUpdate, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return ActionStub.getDefaultImpl().ignoreUpdate(type, scene, id);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendVerifyCode(String packageName, String phoneNumber, String phoneMCC, ActionCallback actionCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(phoneNumber);
                    data.writeString(phoneMCC);
                    data.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // One-way: the verify-code request returns at once and any result has to come
                    // through actionCallback.
                    if (this.remote.transact(TRANSACTION_sendVerifyCode, data, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().sendVerifyCode(packageName, phoneNumber, phoneMCC, actionCallback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void bindOtherPhone(String phoneNumber, String verificationCode, ActionCallback actionCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeString(phoneNumber);
                    data.writeString(verificationCode);
                    data.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // One-way, carrying phoneNumber, verificationCode and the callback in the
                    // order the stub reads them.
                    if (this.remote.transact(TRANSACTION_bindOtherPhone, data, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().bindOtherPhone(phoneNumber, verificationCode, actionCallback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int getTypeEnable(String packageName, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(type);
                    // The string goes before the int here, so a change of argument order must be
                    // made on both proxy and stub.
                    if (this.remote.transact(TRANSACTION_getTypeEnable, data, reply, 0) || ActionStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return ActionStub.getDefaultImpl().getTypeEnable(packageName, type);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getPhoneV2(ActionCallback actionCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // One-way call whose only payload is the callback.
                    if (this.remote.transact(TRANSACTION_getPhoneV2, data, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().getPhoneV2(actionCallback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void releaseResource(String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeString(extra);
                    // One-way with no callback, so the caller gets no completion signal and no
                    // error from the service.
                    if (this.remote.transact(TRANSACTION_releaseResource, data, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().releaseResource(extra);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unbindPhoneByNum(String phoneNum, ActionCallback actionCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ActionStub.DESCRIPTOR);
                    data.writeString(phoneNum);
                    data.writeStrongBinder(actionCallback != null ? actionCallback.asBinder() : null);
                    // One-way: phoneNum then the callback binder.
                    if (this.remote.transact(TRANSACTION_unbindPhoneByNum, data, null, 1) || ActionStub.getDefaultImpl() == null) {
                        return;
                    }
                    ActionStub.getDefaultImpl().unbindPhoneByNum(phoneNum, actionCallback);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Returns null until setDefaultImpl has stored a non-null implementation.
         */
        public static ActionInterface getDefaultImpl() {
            return ActionProxy.defaultImpl;
        }

        /**
         * Succeeds at most once per process: a second call after a successful one throws
         * IllegalStateException, a null argument returns false without storing anything, and a
         * first non-null argument is stored and true returned.
         */
        public static boolean setDefaultImpl(ActionInterface actionInterface) {
            // The already-set check comes before the null check, so even setDefaultImpl(null)
            // throws once a default exists.
            if (ActionProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (actionInterface == null) {
                return false;
            } else {
                ActionProxy.defaultImpl = actionInterface;
                return true;
            }
        }
    }
}
