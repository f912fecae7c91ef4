/*
 * Chooses the jump strategy from the target package name. Only the 京东 app package goes through
 * JdJumpStrategy's URL translation; any other package, null included, uses NormalJumpStrategy.
 */
package com.huawei.scanner.jump

import com.huawei.common.jumpstrategy.BaseJumpStrategy
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.common.jumpstrategy.NormalJumpStrategy

/**
 * 跳转策略解析器，用于解析一个JumpStrategyBean指向到哪一个跳转策略
 */
fun resolve(jumpStrategyBean: JumpStrategyBean): BaseJumpStrategy {
    return when (jumpStrategyBean.packageName) {
        "com.jingdong.app.mall" -> JdJumpStrategy
        else -> NormalJumpStrategy
    }
}
