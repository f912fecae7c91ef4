/*
 * Builds an alert from resource ids in the host activity's Bundle and reports the answer back
 * through an ISingleAlertCallBack binder. The constructor reads the ids and the binder, and show()
 * turns them into an AlertDialog through DialogUtils.initDialog. The inherited runnables send
 * clicks to the overridden hooks, which call the remote callback before the host finishes.
 */
package com.huawei.scanner.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.scan.ISingleAlertCallBack;
import com.huawei.scanner.touch.util.ResourceUtil;
import com.huawei.base.log.Logger;

public class SingleAlertDialog extends BaseDialog {
    private static final String TAG = SingleAlertDialog.class.getSimpleName();
    private int mTitleContent = 0;
    private int mMessageContent = 0;
    private int mPositiveBtnContent = 0;
    private int mNegativeBtnContent = 0;
    private ISingleAlertCallBack mCallBack;

    public SingleAlertDialog(Activity activity, Bundle data) {
        super(activity, data);
        initData();
    }

    private void initData() {
        Logger.flowInfo(TAG, "initData");
        // Missing keys read as 0, which means no title or message and default OK/Cancel button
        // text; mData is read without a null check.
        mTitleContent = mData.getInt("dialog_title_content_id", 0);
        mMessageContent = mData.getInt("dialog_message_content_id", 0);
        mPositiveBtnContent = mData.getInt("dialog_positive_content_id", 0);
        mNegativeBtnContent = mData.getInt("dialog_negative_content_id", 0);
        IBinder binder = mData.getBinder("dialog_single_call_back");
        // Without a binder, mCallBack stays null and clicks only close the dialog and the
        // activity.
        if (!Logger.checkNull(TAG, binder)) {
            mCallBack = ISingleAlertCallBack.Stub.asInterface(binder);
        }
    }

    @Override
    public void show() {
        Logger.flowInfo(TAG, "show");
        String messageStr = null;
        if (mMessageContent != 0) {
            // The message id is resolved to text here, while the other ids are passed to
            // initDialog as ints.
            messageStr = ResourceUtil.getText(mMessageContent);
        }
        mDialog = DialogUtils.initDialog(mActivity, mTitleContent, messageStr, mPositiveBtnContent, mNegativeBtnContent,
                positiveRunnable, negativeRunnable, cancelRunnable, null, null);
        mDialog.show();
    }

    @Override
    protected void clickPositiveButton() {
        Logger.flowInfo(TAG, "clickPositiveButton");
        try {
            if (!Logger.checkNull(TAG, mCallBack)) {
                mCallBack.positiveBtnClick();
            }
        } catch (RemoteException e) {
            // A RemoteException, such as when the caller's process has died, is only logged, so
            // dismissActivity still runs afterwards.
            Logger.exceptionCatched(TAG, e, e.getMessage());
        }
    }

    @Override
    protected void clickNegativeButton() {
        Logger.flowInfo(TAG, "clickNegativeButton");
        try {
            if (!Logger.checkNull(TAG, mCallBack)) {
                mCallBack.cancelBtnClick();
            }
        } catch (RemoteException e) {
            Logger.exceptionCatched(TAG, e, e.getMessage());
        }
    }
}
