/*
 * Base for cards that hold a data bean and build their view lazily. Callers store a bean with
 * setData, then call refresh. refresh runs createView on the first call and passes the stored bean
 * to the subclass's bindData. With no bean, it only logs under the subclass's log tag.
 */
package com.huawei.scanner.hivision.classify.view;

import android.content.Context;
import android.view.View;

import com.huawei.base.log.Logger;
import com.huawei.scanner.hwclassify.bean.BaseViewBean;

public abstract class CardViewHolder {
    private BaseViewBean mData;

    protected View mView;

    protected Context mContext;

    boolean mIsVisible;

    /**
     * Defaults to "normal" until setMode changes it.
     */
    private String mMode = "normal";

    String mTitle = "";

    String mLogTag = "";

    protected abstract void bindData(BaseViewBean resultData);

    public abstract void createView();

    public String getTitle() {
        return mTitle;
    }

    public BaseViewBean getData() {
        return mData;
    }

    public String getLogTag() {
        return mLogTag;
    }

    public final String getMode() {
        return mMode;
    }

    public View getView() {
        return mView;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setData(BaseViewBean resultData) {
        mData = resultData;
    }

    public final void setMode(String mode) {
        mMode = mode;
    }

    public void refresh() {
        if (mView == null) {
            createView();
        }
        if (mData != null) {
            bindData(mData);
        } else {
            Logger.i(getLogTag(), "mData is null, ignore");
        }
    }
}
