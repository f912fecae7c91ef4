/*
 * Defines how a view holder that needs an Activity receives one, held only by weak reference.
 */
package com.huawei.scanner.hwclassify.viewholder

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 如果需要Activity，实现该接口
 */
interface ActivitySuppliedHolder {

    fun setActivity(activityWeakReference: WeakReference<Activity?>)
}
