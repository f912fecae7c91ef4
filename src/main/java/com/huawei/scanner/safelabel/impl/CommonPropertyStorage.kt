/*
 * Binds LocalPersistentStorage to the store "common_property" with label type "safe_label_s2"; its
 * companion lock is shared by every instance of this class.
 */
package com.huawei.scanner.safelabel.impl

import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

class CommonPropertyStorage : LocalPersistentStorage() {
    override fun getStorageName(): String {
        return "common_property"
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
