/*
 * Reads the calorie value from a view bean: a HagCalorieViewBean gives its own calorie field, and
 * any other bean type gives -1.
 */
package com.huawei.scanner.calorie3

import com.huawei.scanner.hwclassify.bean.BaseViewBean
import com.huawei.scanner.hwclassify.bean.HagCalorieViewBean

class CalorieHelper {

    companion object {

        /**
         * 取得卡路里。
         *
         * @param viewBean detail
         * @return calorie
         */
        @JvmStatic
        public fun getCalorie2(viewBean: BaseViewBean): Int {
            return when (viewBean) {
                is HagCalorieViewBean -> viewBean.calorie
                else -> -1
            }
        }
    }
}
