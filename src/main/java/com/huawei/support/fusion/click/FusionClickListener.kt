/*
 * Callback contract for confirm and cancel clicks, each receiving a nullable Intent.
 */
package com.huawei.support.fusion.click

import android.content.Intent

/**
 * 点击确定/取消事件的响应接口。
 */
interface FusionClickListener {

    fun processFusionClickOk(intent: Intent?)

    fun processFusionClickCancel(intent: Intent?)
}
