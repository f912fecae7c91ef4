/*
 * Holds the title, message, positive-button and cancel-button settings for a dialog, set once in
 * the constructor and read through getters with no setters.
 */
package com.huawei.hitouch.utildialog.dialog;

/**
 * Dialog信息初始化数据
 */
public class DialogInfoInitData {

    /**
     * Title模板id
     */
    private int mTitleSourceId;

    /**
     * Message模板id
     */
    private String mMessageSourceId;

    /**
     * 确定按钮模板id
     */
    private int mPositiveButtonResId;

    /**
     * 取消按钮模板id
     */
    private int mCancelButtonResId;

    /**
     * The message is a String while the other three are int resource IDs; all four are stored as
     * given without checks.
     */
    public DialogInfoInitData(int titleSourceId, String messageSourceId, int positiveButtonResId,
            int cancelButtonResId) {
        mTitleSourceId = titleSourceId;
        mMessageSourceId = messageSourceId;
        mPositiveButtonResId = positiveButtonResId;
        mCancelButtonResId = cancelButtonResId;
    }

    public int getCancelButtonResId() {
        return mCancelButtonResId;
    }

    public String getMessageSourceId() {
        return mMessageSourceId;
    }

    public int getPositiveButtonResId() {
        return mPositiveButtonResId;
    }

    public int getTitleSourceId() {
        return mTitleSourceId;
    }
}
