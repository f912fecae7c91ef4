/*
 * Storage for the app's default preference file, with label "safe_label_s2" and a class-wide lock;
 * the store name is computed again on every getStorageName call.
 */
package com.huawei.scanner.safelabel.impl

import android.content.Context
import android.preference.PreferenceManager
import com.huawei.base.util.isAppPackage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.safelabel.storage.LocalPersistentStorage

/**
 * 默认偏好文件名对应的存储
 */
class DefaultStorage : LocalPersistentStorage() {
    override fun getStorageName(): String {
        return getDefaultPreferenceName()
    }

    private fun getDefaultPreferenceName(context: Context = BaseAppUtil.getContext()): String {
        // The name depends on the running package: if it matches the checked package, the
        // platform's default SharedPreferences name is used, otherwise the fixed "scanner_config".
        return if (isAppPackage(context, "com.huawei.hitouch")) {
            PreferenceManager.getDefaultSharedPreferencesName(BaseAppUtil.getContext())
        } else {
            "scanner_config"
        }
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
