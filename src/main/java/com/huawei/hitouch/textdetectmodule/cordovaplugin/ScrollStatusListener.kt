package com.huawei.hitouch.textdetectmodule.cordovaplugin

/**
 * function of callback
 */
interface ScrollStatusListener {

    /**
     * callback onPressSegmentWord.
     *
     * @param isPress Finger whether press
     */
    fun onPressSegmentWord(isPress: Boolean)

    /**
     * callback for Segmented cards rolled to the top.
     *
     * @param isBottom           Has it been rolled to the top
     */
    fun onSegmentCardScrollToTop(isBottom: Boolean)

    /**
     * callback for Segmented words rolled to the bottom.
     *
     * @param isTop           Has it been rolled to the bottom
     */
    fun onSegmentWordScrollToBottom(isTop: Boolean)
}
