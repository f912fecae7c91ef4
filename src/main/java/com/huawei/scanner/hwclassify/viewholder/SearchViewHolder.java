/*
 * Placeholder view holder: it stores a context and a name, while createView and bind do nothing.
 */
package com.huawei.scanner.hwclassify.viewholder;

import android.content.Context;

import com.huawei.scanner.hwclassify.bean.BaseViewBean;

public class SearchViewHolder extends BaseViewHolder {

    public SearchViewHolder(Context context) {
        mContext = context;
        mHolderName = "SearchViewHolder";
    }

    @Override
    public void createView() {
    }

    @Override
    protected void bind(BaseViewBean baseViewBean) {
    }

}
