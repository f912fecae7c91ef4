/*
 * Supplies the view that shows a card.
 */
package com.huawei.base.ui.widget.segmentcardview.footer

import android.view.View

/**
 * 获取卡片视图
 *
 */
interface ViewProvider {
    fun getView(): View
}
