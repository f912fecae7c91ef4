/*
 * Reads title, message and button resource ids, plus an optional callback binder, from the Bundle.
 * show() packs them into ordered lists for DialogUtils.initDialog and shows the resulting dialog.
 * The positive and negative click hooks are overridden to forward clicks to the callback, which
 * can sit in another process. The fields are protected so that PermissionAlertDialog can reuse
 * both the parsing and the hooks.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.base.log.Logger;
import com.huawei.base.util.DialogUtilKt;
import com.huawei.hitouch.utildialog.ISingleAlertCallBack;
import com.huawei.scanner.commonutil.ResourceUtil;

import java.util.ArrayList;

public class SingleAlertDialog extends BaseDialog {
    private static final String TAG = "SingleAlertDialog";

    protected int mTitleContent = 0;

    protected int mMessageContent = 0;

    protected int mPositiveBtnContent = 0;

    protected int mNegativeBtnContent = 0;

    protected ISingleAlertCallBack mCallBack;

    /**
     * This constructor does not call initData, so all ids stay 0 and mCallBack stays null.
     */
    public SingleAlertDialog(Activity activity) {
        super(activity);
    }

    private void initData() {
        if (Logger.checkNull(TAG, mData)) {
            return;
        }
        Logger.logInfo(TAG, "initData");
        mTitleContent = mData.getInt("dialog_title_content_id", 0);
        mMessageContent = mData.getInt("dialog_message_content_id", 0);
        mPositiveBtnContent = mData.getInt("dialog_positive_content_id", 0);
        mNegativeBtnContent = mData.getInt("dialog_negative_content_id", 0);

        // asInterface returns the stub itself when the binder is local, and otherwise a proxy
        // whose calls cross processes.
        IBinder iBinder = mData.getBinder("dialog_manual_call_back");
        if (!Logger.checkNull(TAG, iBinder)) {
            mCallBack = ISingleAlertCallBack.Stub.asInterface(iBinder);
        }
    }

    @Override
    protected void clickNegativeButton() {
        Logger.logInfo(TAG, "clickNegativeButton");
        // RemoteException comes back when the callback's process has gone away. It is logged, and
        // the click has no other effect.
        try {
            if (!Logger.checkNull(TAG, mCallBack)) {
                mCallBack.negativeBtnClick();
            }
        } catch (RemoteException e) {
            Logger.logError(TAG, e.getMessage());
        }
    }

    @Override
    protected void clickPositiveButton() {
        Logger.logInfo(TAG, "clickPositiveButton");
        try {
            if (!Logger.checkNull(TAG, mCallBack)) {
                mCallBack.positiveBtnClick();
            }
        } catch (RemoteException e) {
            Logger.logError(TAG, e.getMessage());
        }
    }

    public SingleAlertDialog(Activity activity, Bundle data) {
        super(activity, data);
        initData();
    }

    @Override
    public void show() {
        Logger.logInfo(TAG, "show");
        String message = null;
        // A message id of 0 means none was supplied, so message stays null.
        if (mMessageContent != 0) {
            message = ResourceUtil.getText2(mMessageContent);
        }
        ArrayList<Integer> title = new ArrayList<>();
        title.add(mTitleContent);
        title.add(mPositiveBtnContent);
        title.add(mNegativeBtnContent);
        ArrayList<Runnable> click = new ArrayList<>();
        click.add(mPositiveRunnable);
        click.add(mNegativeRunnable);
        click.add(mCancelRunnable);
        click.add(null);
        // Passes a null view, so the dialog shows only the message text.
        mDialog = DialogUtils.initDialog(mActivity, message, null, title, click);
        if (mDialog != null) {
            Logger.logInfo(TAG, "mDialog not null, show");
            DialogUtilKt.showDialogSafely(mDialog, mActivity);
        }
    }
}
