/*
 * Contract for a settings jump that takes a PersonalInfoProtectionListener and can be reset.
 */
package com.huawei.hivisionsupport.privacy

import com.huawei.hivisionsupport.personalinfoprotection.PersonalInfoProtectionListener

interface SettingsJumpChecker {
    fun jump()

    fun setPersonalInfoProtectionDialogListener(listener: PersonalInfoProtectionListener)

    fun reset()
}
