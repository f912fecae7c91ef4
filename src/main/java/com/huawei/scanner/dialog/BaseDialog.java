/*
 * Base for dialogs hosted by an activity: subclasses build mDialog in show() and override the two
 * click hooks. The shared runnables run a hook and then finish the host activity, so answering or
 * cancelling the dialog ends the activity unless it is already finishing.
 */
package com.huawei.scanner.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.huawei.base.log.Logger;

public class BaseDialog {
    private static final String TAG = BaseDialog.class.getSimpleName();

    protected Dialog mDialog;
    Bundle mData;
    Activity mActivity;

    public BaseDialog(Activity activity, Bundle data) {
        this.mActivity = activity;
        this.mData = data;
    }

    protected void show() {
    }

    protected void dismiss() {
        if (!Logger.checkNull(TAG, mDialog)) {
            mDialog.dismiss();
        }
    }

    protected void clickPositiveButton() {
    }

    protected void clickNegativeButton() {
    }

    protected void dismissActivity() {
        if (!Logger.checkNull(TAG, mActivity)) {
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }

    /**
     * The click hook runs before finishing, so a subclass can still use mActivity while it reports
     * the choice.
     */
    Runnable positiveRunnable = new Runnable() {
        @Override
        public void run() {
            clickPositiveButton();
            dismissActivity();
        }
    };

    Runnable negativeRunnable = new Runnable() {
        @Override
        public void run() {
            clickNegativeButton();
            dismissActivity();
        }
    };

    /**
     * A cancel goes through the negative hook, the same way as the negative button.
     */
    Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            clickNegativeButton();
            dismissActivity();
        }
    };

}
