package com.huawei.scanner.common.util.device

import android.content.Context
import com.huawei.scanner.common2.ProductUtils

/**
 * Device checks of the translate starters: the device maker and whether the ROM can override a finish transition.
 */
object ConfigUtil {
    @JvmStatic
    fun isHonorDevice(): Boolean = ProductUtils.isHonorBrand()

    /**
     * True when the ROM's ActivityEx offers overrideTransition(Context, int).
     */
    @JvmStatic
    fun isSupportOverrideTransition(): Boolean = try {
        Class.forName("com.huawei.android.app.ActivityEx")
            .getMethod("overrideTransition", Context::class.java, Int::class.javaPrimitiveType)
        true
    } catch (e: ReflectiveOperationException) {
        false
    } catch (e: SecurityException) {
        false
    }
}
