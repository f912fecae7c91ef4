package com.huawei.hitouch.hitouchcommon.common.util

/**
 * Remembers how the user closed the result sheet: by scrolling it away or by the close cross.
 */
class CloseOperationRecorder {
    private var quitOperation = QUIT_NONE

    fun markQuitByScroll() {
        quitOperation = QUIT_BY_SCROLL
    }

    fun markQuitByClickCross() {
        quitOperation = QUIT_BY_CLICK_CROSS
    }

    companion object {
        private const val QUIT_NONE = 0
        private const val QUIT_BY_SCROLL = 1
        private const val QUIT_BY_CLICK_CROSS = 2
    }
}
