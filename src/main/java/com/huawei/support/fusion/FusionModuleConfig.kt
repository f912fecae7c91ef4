/*
 * Supplies a module's secure settings key and its dialog description text.
 */
package com.huawei.support.fusion

interface FusionModuleConfig {
    fun getModuleSubFusionKey(): String
    fun getModuleDialogDescription(): String
}
