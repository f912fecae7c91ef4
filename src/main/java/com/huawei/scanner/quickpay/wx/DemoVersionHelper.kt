/*
 * Reports whether the device is a demo unit. It returns true if the vendor or country system
 * property equals "demo" (ignoring case), or if the DemoVersion secure setting reads "true"
 * (ignoring case). ProductUtils.isHonorNewSdk decides which property names are read. A missing
 * property defaults to an empty string and never matches.
 */
package com.huawei.scanner.quickpay.wx

import android.provider.Settings
import com.huawei.android.os.SystemPropertiesEx
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import org.koin.core.component.KoinComponent

/**
 * 判断是否为演示机的工具类
 */
class DemoVersionHelper : KoinComponent {

    fun isDemoVersion(): Boolean {
        // The msc.sys property keys are used when isHonorNewSdk is true; otherwise the ro.hw keys
        // are used.
        val vendorProperty =
            if (ProductUtils.isHonorNewSdk()) "msc.sys.vendor" else "ro.hw.vendor"
        val countryProperty = if (ProductUtils.isHonorNewSdk()) "msc.sys.country" else "ro.hw.country"
        val vendor = SystemPropertiesEx.get(vendorProperty, "")
        val country = SystemPropertiesEx.get(countryProperty, "")
        val isDemoForVendor = "demo".equals(vendor, true)
        val isDemoForCountry = "demo".equals(country, true)
        // All three checks are evaluated and logged before they are combined, so none of them is
        // skipped.
        val isDemoForSetting = isDemoSetting()
        Logger.logInfo(TAG, "isDemoVersion $isDemoForVendor, $isDemoForCountry, $isDemoForSetting")
        return isDemoForVendor || isDemoForCountry || isDemoForSetting
    }

    /**
     * If the setting is absent, getString gives null and the elvis operator turns it into false.
     */
    private fun isDemoSetting(): Boolean =
        Settings.Secure.getString(BaseAppUtil.getAppContext().contentResolver, NS_DEMO_VERSION)
            ?.equals("true", true) ?: false

    companion object {
        private const val TAG = "DemoVersionHelper"
        private const val NS_DEMO_VERSION = "DemoVersion"
    }
}
