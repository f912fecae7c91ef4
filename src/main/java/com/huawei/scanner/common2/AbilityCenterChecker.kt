/*
 * Reports whether the ability center is supported by reading a boolean flag from the manifest
 * meta-data of the package named by FAMANAGER_APP_PACKAGE_NAME, resolved through the application
 * context.
 */
package com.huawei.scanner.common2

import android.content.Context
import android.os.Bundle
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil

/**
 * 功能描述: 判断设备是否支持能力中心
 */
class AbilityCenterChecker {
    fun isAbilityCenterSupported(): Boolean {
        val context: Context = BaseAppUtil.getContext()
        val bundle: Bundle? = PackageManagerUtil.getAppMetaData(context,
            FAMANAGER_APP_PACKAGE_NAME)
        // A null bundle yields false. When a bundle is present but lacks the key,
        // Bundle.getBoolean also returns false, because that is its default.
        return if (bundle == null) {
            false
        } else bundle.getBoolean(KEY_IS_SUPPORT_ABILITYCENTER)
    }

    companion object {
        private const val FAMANAGER_APP_PACKAGE_NAME: String = "com.huawei.ohos.famanager"

        private const val KEY_IS_SUPPORT_ABILITYCENTER: String = "support-abilitycenter"
    }
}
