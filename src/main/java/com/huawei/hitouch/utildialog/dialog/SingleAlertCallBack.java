/*
 * Wraps a local OnBtnClick listener in an ISingleAlertCallBack binder stub, so that button clicks
 * can be reported through AIDL. SingleAlertDialog reads a binder of this interface from its Bundle
 * and calls the positive and negative methods on it. After destroy(), incoming calls are ignored.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.os.RemoteException;

import com.huawei.hitouch.utildialog.ISingleAlertCallBack;

public class SingleAlertCallBack {

    private static final String TAG = "SingleAlertCallBack";

    /**
     * Calls from another process run on a binder thread. The null checks make any call after
     * destroy() a no-op.
     */
    private final ISingleAlertCallBack.Stub mBinder = new ISingleAlertCallBack.Stub() {

        @Override
        public void negativeBtnClick() throws RemoteException {
            if (onBtnClick != null) {
                onBtnClick.negativeBtnClick();
            }
        }

        @Override
        public void positiveBtnClick() throws RemoteException {
            if (onBtnClick != null) {
                onBtnClick.positiveBtnClick();
            }
        }
    };

    private OnBtnClick onBtnClick;

    public interface OnBtnClick {
        void positiveBtnClick();

        void negativeBtnClick();
    }

    public SingleAlertCallBack(OnBtnClick onBtnClick) {
        this.onBtnClick = onBtnClick;
    }

    /**
     * Drops the listener reference, so the binder no longer holds onto it.
     */
    public void destroy() {
        onBtnClick = null;
    }

    public ISingleAlertCallBack.Stub getBinder() {
        return mBinder;
    }

}
