/*
 * Process-wide access to the current and last mode names, delegating to one shared ModeNameStore;
 * null passed to either setter changes nothing, and clear resets only the current name.
 */
package com.huawei.scanner.hivisioncommon.mode

// 模式管理模块，用于获取当前与上一次的UI模式
object ModeNameManager {
    private val modeStore = ModeNameStore()

    @JvmStatic
    fun clear() {
        modeStore.clearCurrentMode()
    }

    @JvmStatic
    fun getCurrentModeName(): String {
        return modeStore.getCurrentModeName()
    }

    @JvmStatic
    fun getLastModeName(): String {
        return modeStore.getLastModeName()
    }

    @JvmStatic
    fun setCurrentModeName(modeName: String?) {
        modeStore.setCurrentModeName(modeName ?: "")
    }

    @JvmStatic
    fun setLastModeName(modeName: String?) {
        if (modeName == null) {
            return
        }
        modeStore.setLastModeName(modeName)
    }
}
