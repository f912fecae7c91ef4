/*
 * Fills the base mode fields with the calorie tab's title, icon and mode name "calorie".
 */
package com.huawei.scanner.result.mode

import com.huawei.scanner.R

/**
 * 热量模式配置
 *
 */
class CalorieModeConfig : ModeConfig(){
    init {
        titleRes = R.string.jump_to_hivision_calorie
        iconRes = R.drawable.ic_calories
        modeName = "calorie"
    }
}
