/*
 * Wraps an already built View. Each instance gets a random UUID string as its holder name, and
 * bind and createView have empty bodies.
 */
package com.huawei.scanner.hwclassify.viewholder;

import android.view.View;

import com.huawei.scanner.hwclassify.bean.BaseViewBean;

import java.util.UUID;

/**
 * 简单页面的ViewHolder
 *
 */
public class SimpleViewHolder extends BaseViewHolder {
    public SimpleViewHolder(View view) {
        this.mView = view;
        this.mHolderName = UUID.randomUUID().toString();
    }

    @Override
    protected void bind(BaseViewBean info) {

    }

    @Override
    public void createView() {

    }
}
