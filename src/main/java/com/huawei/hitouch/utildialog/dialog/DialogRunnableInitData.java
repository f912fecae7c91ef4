/*
 * Groups the four callbacks a dialog may run, for positive, negative, cancel and timeout, into one
 * holder whose final fields are set once and only read afterwards.
 */
package com.huawei.hitouch.utildialog.dialog;

/**
 * Dialog回调初始化数据
 */
public class DialogRunnableInitData {

    /**
     * 正向回调
     */
    private final Runnable mPositiveRunnable;

    /**
     * 负面回调
     */
    private final Runnable mNegativeRunnable;

    /**
     * 取消回调
     */
    private final Runnable mCancelRunnable;

    /**
     * 超时回调
     */
    private final Runnable mTimeoutRunnable;

    /**
     * Any argument may be null; values are stored as given and the getters return them unchanged,
     * so callers must check one before running it.
     */
    public DialogRunnableInitData(Runnable positiveRunnable, Runnable negativeRunnable, Runnable cancelRunnable,
                           Runnable timeoutRunnable) {
        mPositiveRunnable = positiveRunnable;
        mNegativeRunnable = negativeRunnable;
        mCancelRunnable = cancelRunnable;
        mTimeoutRunnable = timeoutRunnable;
    }

    public Runnable getCancelRunnable() {
        return mCancelRunnable;
    }

    public Runnable getNegativeRunnable() {
        return mNegativeRunnable;
    }

    public Runnable getPositiveRunnable() {
        return mPositiveRunnable;
    }

    public Runnable getTimeoutRunnable() {
        return mTimeoutRunnable;
    }
}
