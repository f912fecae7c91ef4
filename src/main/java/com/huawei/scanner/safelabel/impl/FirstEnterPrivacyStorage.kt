/*
 * Keeps first-entry privacy notice data in store "first_enter_privacy_detectview" with label
 * "safe_label_s2"; a companion lock shared by all instances guards delegate selection.
 */
package com.huawei.scanner.safelabel.impl

import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

/**
 * 首次进入detectView隐私声明相关数据存储
 */
class FirstEnterPrivacyStorage : LocalPersistentStorage() {
    override fun getStorageName(): String {
        return "first_enter_privacy_detectview"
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
