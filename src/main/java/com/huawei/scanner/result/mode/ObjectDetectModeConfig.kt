/*
 * Fills the base mode fields with the object tab's title, icon and mode name "normal".
 */
package com.huawei.scanner.result.mode

import com.huawei.scanner.R

/**
 * 知一物模式配置
 *
 */
class ObjectDetectModeConfig : ModeConfig(){
    init {
        titleRes = R.string.object_detect
        iconRes = R.drawable.ic_know
        modeName = "normal"
    }
}
