/*
 * Implements the receiving side of a Binder payment callback, checking the interface token first
 * in each case. Code 1 delivers an optional result Bundle to onResult, and code 2 delivers an
 * error code and message to onError.
 */
package nfc.sdk.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The type PayCallBack.
 */
public interface PayCallBack extends IInterface {
  /**
   * get payment result
   *
   * @param result the result of payment
   */
  void onResult(Bundle result);

  /**
   * get payment onError
   *
   * @param errorCode the errorCode of payment
   * @param errorMessage the errorMessage of payment
   */
  void onError(String errorCode, String errorMessage);

  /**
   * The type PayCallBackStub.
   */
  abstract class PayCallBackStub extends Binder implements PayCallBack {
    /**
     * Attaching itself under the descriptor makes queryLocalInterface return this object to
     * callers in the same process.
     */
    public PayCallBackStub() {
      attachInterface(this, "com.huawei.nfc.sdk.service.IHwPayCallBackService");
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case 1:
          data.enforceInterface("com.huawei.nfc.sdk.service.IHwPayCallBackService");
          // The leading int is a presence flag; when it is 0, onResult receives null and no Bundle
          // is read.
          this.onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;

        case 2:
          data.enforceInterface("com.huawei.nfc.sdk.service.IHwPayCallBackService");
          // The two strings are read left to right, so the sender must write the error code before
          // the message.
          this.onError(data.readString(), data.readString());
          reply.writeNoException();
          return true;

        case 1598968902:
          reply.writeString("com.huawei.nfc.sdk.service.IHwPayCallBackService");
          return true;

        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
