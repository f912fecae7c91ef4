package com.huawei.hitouch.sheetuikit

/**
 * coordinator height observer
 */
interface CoordinatorHeightObserver {

    /**
     * update sheet content currentHeight
     * @param currentHeight the use to display the sheet Content current state height
     */
    fun updateSheetContentCurrentHeight(currentHeight: Int)

    /**
     * update sheet content centerShowHeight
     * @param centerShowHeight the use to display the sheet Content in the center state height
     */
    fun updateSheetContentCenterShowHeight(centerShowHeight: Int)

    /**
     * update sheet content fullShowHeight
     * @param fullShowHeight the use to display the sheet Content in the full state height
     */
    fun updateSheetContentFullShowHeight(fullShowHeight: Int)

    /**
     * get sheet content actionVisibleHeight
     * @return action visible height when the sheet has show
     */
    fun getVisibleActionHeight(): Int

    /**
     * get sheet content footer visible height
     * @return visible footer height when the sheet has show
     */
    fun getVisibleFooterHeight(): Int

    /**
     * get sheet content header visible height
     * @return visible header height when the sheet has show
     */
    fun getVisibleHeaderHeight(): Int

}
