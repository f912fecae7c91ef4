/*
 * Stateless singleton segment state; all error references share this one instance.
 */
package com.huawei.base.ui.widget.segmentcardview.state

object ErrorState : SegmentState()
