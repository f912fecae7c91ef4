package com.huawei.bubblewidget

import android.content.Context

interface BubbleClickHandler {
    /**
     * The presenter passes its click method as clickMethod, and an empty packageName when none is
     * set.
     */
    fun onBubbleClick(context: Context, packageName: String, clickMethod: String)
}
