/*
 * Abstract controller that joins a result bean to a view. bindData creates the view lazily through
 * createView when mView is null, then passes mData to the subclass's bind. setData must come
 * before bindData, or the bind step is skipped.
 */
package com.huawei.scanner.hwclassify.viewholder;

import android.content.Context;
import android.view.View;

import com.huawei.base.log.Logger;
import com.huawei.scanner.hwclassify.bean.BaseViewBean;

public abstract class BaseViewHolder {

    protected BaseViewBean mData;

    protected View mView;

    protected Context mContext;

    protected String mHolderName = "";

    protected String categoryDetailString = "";

    /**
     * Even when mData is null, createView has already run, so the view exists after the call.
     */
    public void bindData() {
        if (mView == null) {
            createView();
        }
        if (mData == null) {
            Logger.logInfo(getHolderName(), "mData is null, ignore");
            return;
        }
        bind(mData);
    }

    protected abstract void bind(BaseViewBean baseViewBean);

    public abstract void createView();


    /**
     * Does nothing by default. Subclasses that hold resources can override it.
     */
    public void release() {

    }

    public String getCategoryDetailString() {
        return categoryDetailString;
    }

    public BaseViewBean getData() {
        return mData;
    }

    public String getHolderName() {
        return mHolderName;
    }

    public View getView() {
        return mView;
    }

    public void setCategoryDetailString(String categoryDetailString) {
        this.categoryDetailString = categoryDetailString;
    }

    public void setData (BaseViewBean data) {
        mData = data;
    }
}
