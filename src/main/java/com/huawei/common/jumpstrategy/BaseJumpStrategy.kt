package com.huawei.common.jumpstrategy

import android.app.Activity

/**
 * 跳转策略接口类
 *
 */
interface BaseJumpStrategy {

    /**
     * 跳转到三方，若无则跳转到H5
     *
     */
    fun jump(jumpStrategyBean: JumpStrategyBean, activity: Activity)
}
