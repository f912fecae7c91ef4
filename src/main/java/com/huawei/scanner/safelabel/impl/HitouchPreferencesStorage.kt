/*
 * Binds LocalPersistentStorage to its fixed preferences store with label "safe_label_s2"; its
 * companion lock, shared by all instances, serializes delegate selection.
 */
package com.huawei.scanner.safelabel.impl

import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

class HitouchPreferencesStorage: LocalPersistentStorage()  {
    override fun getStorageName(): String {
        return "hitouch_preferences"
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
