/*
 * Registers a concrete pay-code scan service under a routing path and adds prepare and release
 * steps to the base scanner. prepare() suspends while the report listener runs on the main
 * dispatcher. release() preloads the Alipay SDK only after the swing camera disclaimer has been
 * agreed.
 */
package com.huawei.scanner.qrcodemodule.paycode

import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.scanner.paymodule.AlipaySdkHelper
import com.huawei.scanner.qrcodemodule.report2.ReportListener
import com.huawei.scanner.swingcamera.setting.SwingCameraSettingStatusHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject

@Route(path = "/CodeBusiness/qrcodemodule/paycode")
class PayCodeScanApiImpl: BasePayCodeScanApiImpl() {
    private val presenter by inject<ReportListener>()

    override suspend fun prepare() {
        withContext(Dispatchers.Main) {
            presenter.onReport()
        }
    }

    override fun release() {
        // Without that agreement release() does nothing.
        if (SwingCameraSettingStatusHelper.isDisclaimerAgreed()) {
            Logger.i(TAG, "init AlipaySdk")
            AlipaySdkHelper.preloadAlipay()
        }
    }

    companion object {
        private const val TAG = "PayCodeScanApiImpl"
    }
}
