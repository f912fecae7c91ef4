package com.huawei.scanner.hwclassify.viewholder;

import android.content.Context;
import android.view.View;

import com.huawei.scanner.hwclassify.bean.BaseViewBean;
import com.huawei.scanner.hwclassify.bean.HagCloudViewBean;
import com.huawei.scanner.hwclassify.bean.KirinFoodViewBean;
import com.huawei.scanner.hwclassify.bean.PetalViewBean;
import com.huawei.scanner.hwclassify.bean.SearchViewBean;

/**
 * Picks the view holder for a classify result bean by the bean's kind.
 */
public final class ViewHolderFactory {
    private ViewHolderFactory() {
    }

    /**
     * A new holder per call. Beans of no known kind get a plain holder over an empty view.
     */
    public static BaseViewHolder createViewHolder(BaseViewBean bean, Context context) {
        if (bean instanceof HagCloudViewBean) {
            return new HwCloudViewHolder();
        }
        if (bean instanceof PetalViewBean) {
            return new PetalViewHolder(context);
        }
        if (bean instanceof KirinFoodViewBean) {
            return new FoodViewHolder(context);
        }
        if (bean instanceof SearchViewBean) {
            return new SearchViewHolder(context);
        }
        return new SimpleViewHolder(new View(context));
    }
}
