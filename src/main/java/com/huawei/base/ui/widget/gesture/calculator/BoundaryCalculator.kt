package com.huawei.base.ui.widget.gesture.calculator

import android.graphics.PointF
import com.huawei.base.ui.widget.gesture.state.BoundaryState
import com.huawei.base.ui.widget.gesture.state.ImageBoundState

/**
 * 边界校验计算器
 */
interface BoundaryCalculator {
    /**
     * 根据图像边界状态信息,计算边界偏移量
     * @param boundaryState 图像边界状态信息
     * @return 计算后的偏移量
     */
    fun getEdgeOffset(boundaryState:BoundaryState): PointF

    /**
     * 根据图像边界状态信息,计算父视图居中图像的偏移量
     * @param boundaryState 图像边界状态信息
     * @return 计算后的居中偏移量
     */
    fun getCenterOffset(boundaryState:BoundaryState): PointF

    /**
     * 获取适应父视图的缩放比例因子
     * @param imageBoundState 图像的边界状态信息
     * @return 适应父视图的缩放比例因子
     */
    fun getFitScale(imageBoundState:ImageBoundState):Float
}
