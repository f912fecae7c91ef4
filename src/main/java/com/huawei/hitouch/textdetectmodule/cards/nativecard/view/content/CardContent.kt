/*
 * Contract for a card body: a view plus an identifying tag.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.view.View

/**
 * 卡片内容
 */
interface CardContent {
    fun getTag(): String

    fun getView(): View
}
