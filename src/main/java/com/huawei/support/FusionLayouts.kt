/*
 * Exposes R.layout ids of the fusion and setting pages; @JvmField makes each a plain static field,
 * so Java reads FusionLayouts.ROUTING_ACTIVITY without a getter.
 */
package com.huawei.support

import com.huawei.scanner.R

/**
 * Layouts of the fusion and setting pages.
 */
object FusionLayouts {
    /**
     * Field names mix snake case and constant case, and callers must use each one exactly as
     * declared.
     */
    @JvmField
    val setting_switch_level2_page = R.layout.setting_switch_level2_page

    @JvmField
    val ROUTING_ACTIVITY = R.layout.fusion_routing_activity

    @JvmField
    val DIALOG_LAYOUT = R.layout.fusion_sub_module_dialog

    @JvmField
    val activityOpenSourceLicense = R.layout.open_source_license

    @JvmField
    val preference_item_first = R.layout.preference_item_first

    @JvmField
    val preference_item_middle = R.layout.preference_item_middle

    @JvmField
    val preference_item_last = R.layout.preference_item_last
}
