/*
 * Wraps a local OnBtnClick in an AIDL stub so its binder can be put in a Bundle and called from
 * the dialog activity. Each stub method forwards to the listener and does nothing when the
 * listener is null.
 */
package com.huawei.scanner.dialog;

import android.os.RemoteException;

import com.huawei.scan.ISingleAlertCallBack;

public class SingleAlertCallBack {
    private static final String TAG = SingleAlertCallBack.class.getSimpleName();
    private OnBtnClick onBtnClick;
    public SingleAlertCallBack(OnBtnClick onBtnClick) {
        this.onBtnClick = onBtnClick;
    }

    /**
     * When the caller lives in another process, these calls arrive on a binder thread, not the
     * main thread.
     */
    private final ISingleAlertCallBack.Stub mBinder = new ISingleAlertCallBack.Stub() {
        @Override
        public void positiveBtnClick() throws RemoteException {
            if (onBtnClick != null) {
                onBtnClick.positiveBtnClick();
            }
        }

        @Override
        public void cancelBtnClick() throws RemoteException {
            if (onBtnClick != null) {
                onBtnClick.cancelBtnClick();
            }
        }
    };

    public ISingleAlertCallBack.Stub getBinder() {
        return mBinder;
    }

    public interface OnBtnClick {
        void positiveBtnClick();
        void cancelBtnClick();
    }
}
