/*
 * Binds LocalPersistentStorage to a fixed store name with label "safe_label_s2"; changing the name
 * would leave existing preferences stored under the old name unimported.
 */
package com.huawei.scanner.safelabel.impl

import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

/**
 * hianalytics使用的存储
 */
class HianalyticsStorage : LocalPersistentStorage() {
    override fun getStorageName(): String {
        return "hianalytics_global_v2_com.huawei.hitouch"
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
