/*
 * Fills the base mode fields with the shopping tab's title, icon and mode name "shopping".
 */
package com.huawei.scanner.result.mode

import com.huawei.scanner.R

/**
 * 购物模式配置
 *
 */
class ShoppingModeConfig : ModeConfig(){
    init {
        titleRes = R.string.shopping_detect
        iconRes = R.drawable.ic_shop
        modeName = "shopping"
    }
}
