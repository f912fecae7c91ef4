/*
 * Base for the dialogs the factory builds: it keeps the owning Activity, the Dialog and the
 * caller's Bundle, and leaves show and the two click hooks empty for subclasses to fill. The three
 * Runnables each run a click hook and then finish the Activity, so a subclass changes behaviour by
 * overriding only the hooks.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.huawei.base.log.Logger;

/**
 * Dialog基类，具体参考已有Dialog子类，本类规定了定义和弹窗的规范
 */
public class BaseDialog {

    /**
     * log TAG
     */
    private static final String TAG = "BaseDialog";

    /**
     * 弹窗所归属的Activity
     */
    Activity mActivity;

    /**
     * Dialog实体
     */
    protected Dialog mDialog;

    /**
     * 业务方指定传入的Data
     */
    Bundle mData;

    /**
     * The hook runs first, then the Activity is finished unless it is null or already finishing.
     */
    Runnable mPositiveRunnable = new Runnable() {
        @Override
        public void run() {
            clickPositiveButton();
            dismissActivity();
        }
    };

    Runnable mNegativeRunnable = new Runnable() {
        @Override
        public void run() {
            clickNegativeButton();
            dismissActivity();
        }
    };

    /**
     * Cancel reuses the negative hook, so a cancelled dialog reports the same result as a negative
     * click.
     */
    Runnable mCancelRunnable = new Runnable() {
        @Override
        public void run() {
            clickNegativeButton();
            dismissActivity();
        }
    };

    /**
     * 构造函数
     *
     * @param activity 弹窗所归属的Activity
     */
    public BaseDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * 点击Dialog正向按钮.(回调相关方法) 子类Dialog有不同业务逻辑， 覆写即可
     */
    protected void clickPositiveButton() {
    }

    /**
     * 点击Dialog负面按钮 子类Dialog有不同业务逻辑，覆写即可
     */
    protected void clickNegativeButton() {
    }

    /**
     * 隐藏弹窗
     */
    protected void dismiss() {
        if (Logger.checkNull(TAG, mDialog)) {
            return;
        }
        mDialog.dismiss();
    }

    /**
     * 关闭弹窗所归属的Activity
     */
    protected void dismissActivity() {
        if (Logger.checkNull(TAG, mActivity)) {
            return;
        }
        // Skips finish when the Activity is already finishing, so a second click or a cancel after
        // a click does not finish it again.
        if (mActivity.isFinishing()) {
            return;
        }
        mActivity.finish();
    }

    /**
     * 构造函数
     *
     * @param activity 弹窗所归属的Activity
     * @param data     业务方指定传入的Data，包含弹窗的所有定制内容
     */
    public BaseDialog(Activity activity, Bundle data) {
        mActivity = activity;
        mData = data;
    }

    /**
     * 显示弹窗
     */
    protected void show() {
    }

}
