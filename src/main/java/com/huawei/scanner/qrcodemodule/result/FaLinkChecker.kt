/*
 * Reports whether a lookup response carries a usable FA link. The result is always false unless
 * DeviceConfig.isOptbPreset() holds; otherwise it is true only when details hold a faLink whose
 * packageName and serviceName are both non-empty.
 */
package com.huawei.scanner.qrcodemodule.result

import android.text.TextUtils
import com.huawei.scanner.qrcodemodule.codeexpress.bean.ExpressInfoResponse
import com.huawei.scanner.common2.DeviceConfig

class FaLinkChecker {
    fun isFaLinkValid(expressInfoResponse: ExpressInfoResponse): Boolean {
        if (!DeviceConfig.isOptbPreset()) {
            return false
        }
        val faLink: ExpressInfoResponse.ResultBean.DetailsBean.FaLinkBean? =
            expressInfoResponse.result?.details?.faLink
        return (faLink != null) && (!TextUtils.isEmpty(faLink.packageName)) && (!TextUtils.isEmpty(faLink.serviceName))
    }
}
