package com.huawei.hitouch.sheetuikit

/**
 * bottomSheet的VIEW基类
 *
 */
interface SheetController {
    /**
     * bottomSheet弹出
     */
    fun setSheetToCenter()

    /**
     * bottomSheet弹出至指定高度
     */
    fun setSheetCenterStateHeight(height: Int)

    /**
     * bottomSheet回到初始高度
     */
    fun setSheetToBottom(needTempHide: Boolean)

    /**
     * bottomSheet弹出至全屏
     */
    fun setSheetToFull()

    /**
     * 设置bottomsheet和合集面板同时变化
     * targetHeight barPannel 的Y轴变化值
     */
    fun setSheetPanelToTargetHeight(targetHeight: Int)

    /**
     * bottomSheet隐藏
     */
    fun setSheetToHide(onHiddenListener: (() -> Unit)? = null)

    /**
     * 显示wiseSelector
     */
    fun setSelectorToShow()

    /**
     * 隐藏WiseSelector
     */
    fun setSelectorToHide()

    /**
     * 判断selector是否已经显示
     *
     * @return selector是否已经显示
     */
    fun isSelectorShown(): Boolean?

    /**
     * 内容抽象层显示结果时进行的操作
     */
    fun onContentResultShow()

    /**
     * 获取bottomSheet高度
     */
    fun getDefaultHeight(): Int

    /**
     * 获取sheet宽度
     *
     * @return sheet宽度
     */
    fun getSheetWidth(): Int

    /**
     * 获取滚动标签栏刷新高度
     *
     * @return 滚动标签栏刷新高度
     */
    fun getTitleMeasuredHeight(): Int

    /**
     * 获取sheet当前显示状态
     *
     * @return sheet当前状态
     */
    fun getSheetCurrentState(): Int

    /**
     * 设置sheet内容为二级页面
     *
     * @param subSheetCreator
     */
    fun setSubSheetToShow(subSheetCreator: SubBottomSheetCreator, needDelay: Boolean = false)

    /**
     * 设置sheet从二级页面返回一级页面
     */
    fun setSubSheetToHide()

    /**
     * 输出当前sheet是否为可智能框选状态
     */
    fun isRegionSelectable(): Boolean
}
