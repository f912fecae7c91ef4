/*
 * Callback for the outcome of a personal info protection prompt, with one method for confirm and
 * one for cancel.
 */
package com.huawei.hivisionsupport.personalinfoprotection

interface PersonalInfoProtectionListener {
    fun onPersonalInfoProtectionConfirmed()

    fun onPersonalInfoProtectionCancelled()
}
