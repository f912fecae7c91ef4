package com.huawei.base.util

object TranslateUtils {
    /**
     * Whether the translate page offers share and save in its more menu; this build always does.
     */
    @JvmStatic
    fun isTranslateShareSaveMenuOpened(): Boolean {
        return true
    }
}
