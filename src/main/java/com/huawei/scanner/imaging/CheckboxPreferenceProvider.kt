/*
 * Reports availability from the stored boolean "checkbox_preference", passing false to
 * PreferenceUtil as the default.
 */
package com.huawei.scanner.imaging

import com.huawei.scanner.check.ConditionChecker
import com.huawei.scanner.privacy.prefs.PreferenceUtil

class CheckboxPreferenceProvider : ConditionChecker {
    override fun isAvailable(): Boolean {
        return PreferenceUtil.readBooleanOrDefault("checkbox_preference", false)
    }
}
