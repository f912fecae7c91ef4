/*
 * Wraps a SingleChoiceDialog.CallBack in an IManualSelectCallBack binder so it can travel in a
 * Bundle. Calls on the stub go to this object's onChoose and onDismiss, which do nothing when the
 * wrapped callback is null.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.os.RemoteException;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.utildialog.IManualSelectCallBack;

public class ManualSelectCallBack {

    private static final String TAG = "ManualSelectCallBack";

    /**
     * Created once per instance, so getBinder returns the same stub every time.
     */
    private final IManualSelectCallBack.Stub mBinder = new IManualSelectCallBack.Stub() {
        @Override
        public void onChoose(int item) throws RemoteException {
            // When the call comes from another process, it runs on a binder thread rather than the
            // main thread.
            ManualSelectCallBack.this.onChoose(item);
        }

        @Override
        public void onDismiss() throws RemoteException {
            ManualSelectCallBack.this.onDismiss();
        }
    };

    private SingleChoiceDialog.CallBack mCallBack;

    public ManualSelectCallBack(SingleChoiceDialog.CallBack callBack) {
        mCallBack = callBack;
    }

    public IManualSelectCallBack.Stub getBinder() {
        return mBinder;
    }

    public void onChoose(int item) {
        if (!Logger.checkNull(TAG, mCallBack)) {
            mCallBack.onChoose(item);
        }
    }

    public void onDismiss() {
        if (!Logger.checkNull(TAG, mCallBack)) {
            mCallBack.onDismiss();
        }
    }
}
