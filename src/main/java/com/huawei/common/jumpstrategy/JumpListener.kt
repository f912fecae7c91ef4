package com.huawei.common.jumpstrategy

/**
 * 跳转监听接口
 *
 */
interface JumpListener {

    /**
     * 跳转时调用该方法
     *
     * @param jumpMethod 跳转方式
     */
    fun onJump(jumpMethod: String)
}
