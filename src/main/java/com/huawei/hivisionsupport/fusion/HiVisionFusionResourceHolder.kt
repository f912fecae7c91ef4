/*
 * Supplies the fusion module's texts: the dialog description, read from string resources through
 * the context from BaseAppUtil, and the fixed sub-key "fusion_assistant_privacy_hivision".
 */
package com.huawei.hivisionsupport.fusion

import com.huawei.hivisionsupport.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.support.fusion.FusionModuleConfig

class HiVisionFusionResourceHolder : FusionModuleConfig {

    override fun getModuleDialogDescription(): String =
        BaseAppUtil.getContext().resources.getString(R.string.hivision_fusion_independent_dialog_description)

    override fun getModuleSubFusionKey(): String = "fusion_assistant_privacy_hivision"
}
