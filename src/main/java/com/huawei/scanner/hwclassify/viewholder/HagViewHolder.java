/*
 * View holder that takes a ready view in its constructor. Its bind and createView methods do
 * nothing.
 */
package com.huawei.scanner.hwclassify.viewholder;

import android.view.View;

import com.huawei.scanner.hwclassify.bean.BaseViewBean;

/**
 * hag的布局控制器
 *
 */
public class HagViewHolder extends BaseViewHolder {

    /**
     * Because mView is set here, bindData never calls createView for this holder.
     */
    public HagViewHolder(View view) {
        mView = view;
    }

    @Override
    protected void bind(BaseViewBean baseViewBean) {

    }

    @Override
    public void createView() {

    }
}
