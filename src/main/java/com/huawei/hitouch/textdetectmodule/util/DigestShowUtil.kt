/*
 * Answers whether digest-related features are available by checking the OS type, a theme
 * capability, a HiAction setting and notepad app metadata. Each check reads the current state on
 * every call and caches nothing.
 */
package com.huawei.hitouch.textdetectmodule.util

import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.commonutil.OsInfoUtil

object DigestShowUtil {
    const val HW_NOTEPAD_PACKAGE = "com.huawei.notepad"

    const val HW_NOTEPAD_PACKAGE_LEGACY = "com.example.android.notepad"

    const val HW_NOTEPAD_METADATA = "is_support_hitouch_web_favorite"

    fun isSystemSupportOwnReadLater(): Boolean {
        return !OsInfoUtil.isPureHarmonyOs() && BaseAppUtil.isDarkThemeAvailable()
    }

    fun isHiBoardSupport(): Boolean {
        // The setting counts as enabled only when it reads exactly 1; any other value gives false.
        return HiActionSettings.getTypeEnable(HiTouchEnvironmentUtil.getAppContext(), 2) == 1
    }

    /**
     * Checks the current notepad package first and falls back to the legacy one. Either package
     * declaring the metadata flag as true is enough, and a package with no metadata counts as
     * unsupported.
     */
    fun isNotepadSupport(): Boolean {
        val context = HiTouchEnvironmentUtil.getAppContext()
        val metaData = PackageManagerUtil.getAppMetaData(context, HW_NOTEPAD_PACKAGE)
        if (metaData != null && metaData.getBoolean(HW_NOTEPAD_METADATA)) {
            return true
        }
        val metaDataOld = PackageManagerUtil.getAppMetaData(context, HW_NOTEPAD_PACKAGE_LEGACY)
        return metaDataOld != null && metaDataOld.getBoolean(HW_NOTEPAD_METADATA)
    }
}
