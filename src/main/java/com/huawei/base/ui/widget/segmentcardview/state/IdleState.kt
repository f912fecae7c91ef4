/*
 * Stateless singleton segment state that every idle reference shares as one instance.
 */
package com.huawei.base.ui.widget.segmentcardview.state

object IdleState : SegmentState()
