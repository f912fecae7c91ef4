/*
 * Keeps translation rating data in store "translate_good" with label "safe_label_s2"; the same
 * name identifies the legacy SharedPreferences file that is imported on migration.
 */
package com.huawei.scanner.safelabel.impl

import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

/**
 * 翻译好评数据存储
 */
class TranslateGoodStorage: LocalPersistentStorage() {
    override fun getStorageName(): String {
        return "translate_good"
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
