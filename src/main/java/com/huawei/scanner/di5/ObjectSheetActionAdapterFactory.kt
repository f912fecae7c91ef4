/*
 * Chooses the action adapter for the object sheet. When DeviceConfig.isOptbPreset() is true it
 * returns a ShoppingFooterAdapter built from the caller's Activity and intent type, and otherwise
 * it returns an EmptySheetContentActionAdapter.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.shopping.ShoppingFooterAdapter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ObjectSheetActionAdapterFactory
 */
object ObjectSheetActionAdapterFactory : (Scope, ParametersHolder) -> SheetContentActionAdapter {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): SheetContentActionAdapter {
        val activity: Activity = parameterList.elementAt(0, Activity::class)
        // Both positions are read before the check, so the caller must pass an Activity and
        // position 1 even when the empty adapter results, and null is accepted at position 1.
        val intentType: Int? = parameterList.elementAt(1, Int::class)
        return if (DeviceConfig.isOptbPreset()) {
            ShoppingFooterAdapter(activity, intentType)
        } else {
            EmptySheetContentActionAdapter()
        }
    }
}
