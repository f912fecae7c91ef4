package com.huawei.scanner.qrcodemodule.paycode

import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.paymodule.AlipaySdkHelper
import com.huawei.scanner.qrcodemodule.report2.ReportListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject

@Route(path = "/CodeBusiness/qrcodemodule/paycode")
class PayCodeScanApiImpl: BasePayCodeScanApiImpl() {
    private val presenter by inject<ReportListener>()

    override suspend fun updateScanRuleList() {
        // The report runs on the main dispatcher, and the caller suspends until it returns.
        withContext(Dispatchers.Main) {
            presenter.onReport()
        }
    }

    override fun release() {
        // Nothing is freed here. release() only preloads the Alipay SDK, and only when the swing
        // switch is enabled.
        if (Switches.isSwingEnable()) {
            Logger.i(TAG, "init AlipaySdk")
            AlipaySdkHelper.preloadAlipay()
        }
    }

    companion object {
        private const val TAG = "PayCodeScanApiImpl"
    }
}
