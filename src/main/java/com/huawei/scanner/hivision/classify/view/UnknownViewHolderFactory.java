/*
 * Builds an UnknownViewHolder that already carries an UnknownViewBean with the given category id,
 * so its bind picks the matching title.
 */
package com.huawei.scanner.hivision.classify.view;

import com.huawei.scanner.hwclassify.bean.UnknownViewBean;
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder;

public class UnknownViewHolderFactory {
    public static BaseViewHolder create(int categoryId) {
        UnknownViewBean unknownViewData = new UnknownViewBean();
        unknownViewData.setCategoryId(categoryId);
        BaseViewHolder viewHolder = new UnknownViewHolder();
        viewHolder.setData(unknownViewData);
        return viewHolder;
    }
}
