/*
 * Looks up a HwCloudViewHolder.CardMessageImpl from Koin for a given category, handing the
 * category and then the weak Activity reference to the Koin definition as parameters, in that
 * order.
 */
package com.huawei.scanner.hwclassify.viewholder

import android.app.Activity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.lang.ref.WeakReference

/**
 * 华为云视图结果ViewHolder获取器
 *
 */
object HwCloudViewHolderFetcher : KoinComponent {
    @JvmStatic
    fun getCardMessageImpl(
        category: String,
        activityReference: WeakReference<Activity>
    ): HwCloudViewHolder.CardMessageImpl {
        return get { parametersOf(category, activityReference) }
    }
}
