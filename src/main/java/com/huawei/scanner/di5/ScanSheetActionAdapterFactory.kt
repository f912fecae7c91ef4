package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.shopping.ShoppingFooterAdapter

/**
 * ScanSheetActionAdapterFactory
 */
object ScanSheetActionAdapterFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> SheetContentActionAdapter {

    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): SheetContentActionAdapter {
        // Both parameters are read before the preset check, so callers supply them on either
        // branch.
        val activity: Activity = parameterList.b(0, Activity::class)
        // intentType is nullable and is passed on unchanged.
        val intentType: Int? = parameterList.b(1, Int::class)
        return if (DeviceConfig.isOptbPreset()) {
            ShoppingFooterAdapter(activity, intentType)
        } else {
            EmptySheetContentActionAdapter()
        }
    }
}
