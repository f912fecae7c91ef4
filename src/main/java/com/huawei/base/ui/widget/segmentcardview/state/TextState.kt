package com.huawei.base.ui.widget.segmentcardview.state

/**
 * 增加文本内容状态
 */
open class TextState(val content: String) : SegmentState()
