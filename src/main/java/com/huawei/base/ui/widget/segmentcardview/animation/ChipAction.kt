package com.huawei.base.ui.widget.segmentcardview.animation

import android.content.Context
import com.huawei.base.ui.widget.segmentcardview.CustomChip

/**
 * ChipAction
 *
 */
interface ChipAction {
    /**
     * 执行动画效果
     *
     * @param target 胶囊对象
     * @param context 上下文
     */
    fun animate(target: CustomChip, context: Context)
}
