/*
 * Checks whether a tracking-number lookup may run and, if so, passes the number to the injected
 * ExpressInfoQueryRequest. Its result, or null, goes back to the caller.
 */
package com.huawei.scanner.qrcodemodule.express.presenter

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.qrcodemodule.codeexpress.bean.ExpressInfoResponse
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.qrcodemodule.express.request.ExpressInfoQueryRequest
import com.huawei.scanner.qrcodemodule.presenter.actions.AlipayCodeUtil
import org.koin.core.component.KoinComponent

class ExpressInfoQueryPresenter(private val codeExpressInfoQueryRequest: ExpressInfoQueryRequest): KoinComponent {

    companion object {
        private const val TAG = "CodeExpressInfoQuery"
    }

    /**
     * The checks run in order and the first failure returns false. Both null and empty tracking
     * numbers fail the TextUtils.isEmpty check.
     */
    private fun isQueryAllowed(trackingNumber: String?): Boolean {
        if (!DeviceConfig.isOptbPreset()) {
            Logger.e(TAG, "CodeValueUpload not allowed oversea")
            return false
        }
        if (TextUtils.isEmpty(trackingNumber)) {
            return false
        }
        if (AlipayCodeUtil.isGalleryEnter()) {
            Logger.e(TAG, "enter is gallery")
            return false
        }
        return true
    }

    /**
     * Returns null both when the query is blocked and when the request itself yields null, so
     * callers cannot tell these cases apart.
     */
    fun queryCodeResult(trackingNumber: String?): ExpressInfoResponse? {
        Logger.i(TAG, "reportCodeResult")
        if (!isQueryAllowed(trackingNumber)) {
            return null
        }
        // The non-null assertion cannot throw here, because isQueryAllowed already rejected a null
        // number.
        return codeExpressInfoQueryRequest.queryExpressInfo(trackingNumber!!)
    }
}
