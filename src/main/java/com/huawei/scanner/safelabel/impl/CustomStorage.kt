/*
 * Storage whose name and label type come from the constructor; one companion lock is shared by all
 * instances, so delegate lookups for different names serialize together.
 */
package com.huawei.scanner.safelabel.impl

import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

class CustomStorage(private val storageName: String, private val safeLabelType: String) : LocalPersistentStorage() {
    override fun getStorageName(): String {
        return storageName
    }

    override fun getSafeLabelType(): String {
        return safeLabelType
    }

    override fun getLock(): Any {
        return lock
    }

    companion object {
        private val lock = Any()
    }
}
