/*
 * Holder for the artifact and painting page. The constructor stores the context and a fixed holder
 * name, and bind and createView have empty bodies.
 */
package com.huawei.scanner.hwclassify.viewholder;

import android.content.Context;

import com.huawei.scanner.hwclassify.bean.BaseViewBean;

/**
 * 文物绘画页面的ViewHolder
 *
 */
public class PaintingViewHolder extends BaseViewHolder {
    public PaintingViewHolder(Context context) {
        this.mContext = context;
        this.mHolderName = "PaintingViewHolder";
    }

    @Override
    protected void bind(BaseViewBean info) {

    }

    @Override
    public void createView() {

    }
}
