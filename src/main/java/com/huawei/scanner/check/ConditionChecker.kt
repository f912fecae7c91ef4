package com.huawei.scanner.check

/**
 * 若目标能直接使用不需要进行额外准备以及校验则可以实现该接口来确定目标是否可以使用
 */
fun interface ConditionChecker {
    /**
     * 确定目标是否可以正常使用
     */
    fun isAvailable(): Boolean
}
