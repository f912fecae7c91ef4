/*
 * Binds LocalPersistentStorage to the store "data_transmission" with label "safe_label_s2"; all
 * instances share one companion lock, which serializes their delegate lookups.
 */
package com.huawei.scanner.safelabel.impl

import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

class DataTransmissionStorage : LocalPersistentStorage() {
    override fun getStorageName(): String {
        return "data_transmission"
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
