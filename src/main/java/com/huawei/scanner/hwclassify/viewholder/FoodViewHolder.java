/*
 * Holder for the food page. The constructor stores the context and a fixed holder name, and bind
 * and createView have empty bodies.
 */
package com.huawei.scanner.hwclassify.viewholder;

import android.content.Context;

import com.huawei.scanner.hwclassify.bean.BaseViewBean;

/**
 * 美食页面的ViewHolder
 *
 */
public class FoodViewHolder extends BaseViewHolder {
    public FoodViewHolder(Context context) {
        this.mContext = context;
        this.mHolderName = "FoodViewHolder";
    }

    @Override
    protected void bind(BaseViewBean info) {

    }

    @Override
    public void createView() {

    }
}
