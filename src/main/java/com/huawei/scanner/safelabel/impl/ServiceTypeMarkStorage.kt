/*
 * Binds LocalPersistentStorage to store "serviceTypeMark" with label "safe_label_s2"; a class-wide
 * companion lock serializes delegate selection for its instances.
 */
package com.huawei.scanner.safelabel.impl

import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

class ServiceTypeMarkStorage: LocalPersistentStorage() {
    override fun getStorageName(): String {
        return "serviceTypeMark"
    }

    override fun getSafeLabelType(): String {
        return  "safe_label_s2"
    }

    override fun getLock(): Any {
        return lock
    }

    companion object {
        private val lock = Any()
    }
}
