/*
 * Stateless singleton segment state; loading checks can compare against this one instance.
 */
package com.huawei.base.ui.widget.segmentcardview.state

object LoadingState : SegmentState()
