package com.huawei.scanner.hivisioncommon.mode

// 模式管理模块，用于获取当前与上一次的UI模式
private val modeStore = ModeNameStore()

fun clear() {
    modeStore.clearCurrentMode()
}

fun getCurrentModeName(): String {
    return modeStore.getCurrentModeName()
}

fun getLastModeName(): String {
    return modeStore.getLastModeName()
}

/**
 * Null becomes "", which the store ignores, so null leaves the current name unchanged.
 */
fun setCurrentModeName(modeName: String?) {
    modeStore.setCurrentModeName(modeName ?: "")
}

fun setLastModeName(modeName: String?) {
    if (modeName == null) {
        return
    }
    modeStore.setLastModeName(modeName)
}
