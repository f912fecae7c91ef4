/*
 * Keeps scan-translate mode settings in store "scanner_translate_mode" with label "safe_label_s2";
 * one companion lock per class guards delegate selection.
 */
package com.huawei.scanner.safelabel.impl

import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

/**
 * 扫描翻译模式存储
 */
class ScannerTranslateModeStorage : LocalPersistentStorage() {
    override fun getStorageName(): String {
        return "scanner_translate_mode"
    }

    override fun getSafeLabelType(): String {
        return "safe_label_s2"
    }

    override fun getLock(): Any {
        return lock
    }

    companion object {
        private val lock = Any()
    }
}
