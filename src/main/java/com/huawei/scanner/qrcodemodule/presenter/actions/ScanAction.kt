package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent

/**
 * 二维码、条码解析结果的跳转处理类
 *
 *
 */
interface ScanAction {
    /**
     * 判断当前的跳转意图时候可用
     *
     * @return true 表示可用
     */
    fun isAvailable(): Boolean

    /**
     * 解析得到相应的Intent
     *
     * @return 用于跳转的Intent
     */
    suspend fun resolveIntent(): Intent?
}
