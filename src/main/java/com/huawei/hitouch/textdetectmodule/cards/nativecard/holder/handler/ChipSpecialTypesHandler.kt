/*
 * Declares a suspending step that takes segment chip states and returns them with special chip
 * types bound.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.handler

import com.huawei.base.ui.widget.segmentcardview.state.SegmentState

interface ChipSpecialTypesHandler {

    val nlpOriginText: List<String>

    suspend fun bindSpecialChipType(chips: List<SegmentState>): List<SegmentState>
}
