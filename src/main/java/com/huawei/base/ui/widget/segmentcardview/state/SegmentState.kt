/*
 * Sealed root: direct subclasses must share this package and module, so a when over states can be
 * exhaustive.
 */
package com.huawei.base.ui.widget.segmentcardview.state

sealed class SegmentState
