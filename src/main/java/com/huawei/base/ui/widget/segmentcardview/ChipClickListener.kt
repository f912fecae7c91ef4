package com.huawei.base.ui.widget.segmentcardview

import android.view.ViewGroup

/**
 * 胶囊点击事件监听器
 *
 */
interface ChipClickListener {
    /**
     * 点击响应函数
     *
     * @param chip 点击的胶囊对象
     * @param superView 胶囊所在的容器对象
     */
    fun onChipClicked(chip: CustomChip, superView: ViewGroup)
}
