/*
 * Holder for the landmark building page. The constructor stores the context and a fixed holder
 * name, and bind and createView have empty bodies.
 */
package com.huawei.scanner.hwclassify.viewholder;

import android.content.Context;

import com.huawei.scanner.hwclassify.bean.BaseViewBean;

/**
 * 地标建筑页面的ViewHolder
 *
 */
public class BuildingViewHolder extends BaseViewHolder {
    public BuildingViewHolder(Context context) {
        this.mContext = context;
        this.mHolderName = "BuildingViewHolder";
    }

    @Override
    protected void bind(BaseViewBean info) {

    }

    @Override
    public void createView() {

    }
}
