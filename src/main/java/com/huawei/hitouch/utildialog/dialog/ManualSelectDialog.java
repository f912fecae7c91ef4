/*
 * Shows a list of string items for single selection inside the dialog activity. The constructor
 * reads a title id, the item array and an optional callback binder from the Bundle. show() passes
 * them to SingleChoiceDialog with a ManualCallBack, which relays the choice or dismissal through
 * the binder and then finishes the hosting activity.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.utildialog.IManualSelectCallBack;

public class ManualSelectDialog extends BaseDialog {

    private static final String TAG = "ManualSelectDialog";

    /**
     * Stays zero when the bundle has no title id.
     */
    int mTitleContent = 0;

    /**
     * Stays null when the bundle lacks the items key.
     */
    String[] mItems;

    /**
     * Stays null without a binder; ManualCallBack then skips the remote call but still finishes
     * the activity.
     */
    IManualSelectCallBack mCallBack = null;

    /**
     * 构造方法
     *
     * @param activity Activity
     * @param data Bundle
     */
    public ManualSelectDialog(Activity activity, Bundle data) {
        super(activity, data);
        initData();
    }


    private void initData() {
        if (Logger.checkNull(TAG, mData)) {
            return;
        }

        try {
            mTitleContent = mData.getInt("dialog_title_content_id", 0);
            mItems = mData.getStringArray("dialog_manual_select_items");
            IBinder binder = mData.getBinder("dialog_manual_call_back");
            if (!Logger.checkNull(TAG, binder)) {
                // asInterface returns the local stub in the same process and a proxy otherwise, so
                // the same calls work either way.
                mCallBack = IManualSelectCallBack.Stub.asInterface(binder);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.logError(TAG, e.getMessage());
        }
    }

    @Override
    public void show() {
        // The dialog taken from SingleChoiceDialog is kept in mDialog.
        mDialog = new SingleChoiceDialog(mActivity, mTitleContent, mItems,
            new ManualCallBack(mActivity, mCallBack)).getDialog();
    }

    static class ManualCallBack implements SingleChoiceDialog.CallBack {

        private Activity mActivity;

        private IManualSelectCallBack mCallBack;

        private ManualCallBack(Activity activity, IManualSelectCallBack callBack) {
            mActivity = activity;
            mCallBack = callBack;
        }

        /**
         * Reports the choice first and then closes the activity, unless it is already finishing,
         * so a later event does not call finish a second time.
         */
        @Override
        public void onChoose(int item) {
            try {
                if (!Logger.checkNull(TAG, mCallBack)) {
                    mCallBack.onChoose(item);
                }
            } catch (RemoteException e) {
                Logger.logError(TAG, e.getMessage());
            }

            if (!Logger.checkNull(TAG, mActivity) && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }

        @Override
        public void onDismiss() {
            try {
                if (!Logger.checkNull(TAG, mCallBack)) {
                    mCallBack.onDismiss();
                }
            } catch (RemoteException e) {
                Logger.logError(TAG, e.getMessage());
            }
            if (!Logger.checkNull(TAG, mActivity) && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }
}
