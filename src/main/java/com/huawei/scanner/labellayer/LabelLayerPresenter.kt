/*
 * Keeps a fixed set of labelCount AR labels in step with a map of ids to screen rectangles.
 * Assigning positions hands the map to the scheduler, which calls back to add, move or hide labels
 * by slot index; the visible labels are then renumbered. A click on a label activates it, returns
 * any other activated label to NORMAL and forwards the index and id to onClickConsumer.
 */
package com.huawei.scanner.labellayer

import android.app.Activity
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.scanner.arlabel.ArLabelPresenter
import com.huawei.scanner.arlabel.LabelStatus
import com.huawei.scanner.view.ArLabelController
import java.util.function.BiConsumer
import kotlin.properties.Delegates

class LabelLayerPresenter(
    private val activity: Activity,
    private val onClickConsumer: BiConsumer<Int, String>,
    private val labelCount: Int
) {
    companion object {
        private const val TAG = "LabelLayerPresenter"
    }

    /**
     * Slot i gets a label whose refresh() reports a click on i; scheduler is declared further down
     * but is only read when refresh runs, so the id lookup sees the current assignment.
     */
    private val labels = ArrayList<ArLabelPresenter>(labelCount).apply {
        for (i in 0 until labelCount) {
            this += object : ArLabelPresenter(activity, i) {
                override fun refresh() {
                    Logger.logInfo(TAG, "onClick: index: $i")
                    this@LabelLayerPresenter.onLabelClick(i, scheduler.getIdForIndex(i))
                }
            }
        }
        // Views are attached after every label exists, and each view gets the same index as its
        // label's list position.
        forEachIndexed { index, label -> label.view = ArLabelController(label, activity, index) }
    }

    /**
     * Only the label at index becomes ACTIVATED, and NONE or NORMAL labels stay as they are; e.g.
     * with label 0 activated, activateLabel(2) makes label 0 NORMAL and label 2 ACTIVATED.
     */
    fun activateLabel(index: Int) {
        labels.forEachIndexed { i, label ->
            if (i == index) {
                label.status = LabelStatus.ACTIVATED
            } else {
                if (label.status == LabelStatus.ACTIVATED) {
                    label.status = LabelStatus.NORMAL
                }
            }
        }
    }

    fun onLabelClick(index: Int, id: String) {
        activateLabel(index)
        onClickConsumer.accept(index, id)
    }

    val scheduler = LabelScheduler(
        // The scheduler always passes all three values; a missing one skips the call.
        { index, id, pos -> if (index != null && id != null && pos != null) handleAddLabel(index, id, pos) },
        { index, id, pos -> if (index != null && id != null && pos != null) handleMoveLabel(index, id, pos) },
        { index, id -> handleRemoveLabel(index, id) },
        labelCount
    )

    /**
     * Runs after each assignment to positions, not for the initial empty map; the scheduler
     * updates statuses first so numbering sees them, e.g. statuses NORMAL, NONE, ACTIVATED give
     * numbers 1, none, 2.
     */
    private val positionsStore =
        Delegates.observable(emptyMap<String, Rect>()) { _, _, new: Map<String, Rect> ->
            scheduler.updateLabels(new)
            // visible labels are numbered from 1 in list order
            labels.filter { it.status != LabelStatus.NONE }
                .forEachIndexed { index, label -> label.setLabelNumber(index + 1) }
        }

    var positions: Map<String, Rect> by positionsStore

    private fun handleAddLabel(index: Int, id: String, position: Rect) {
        // The position is set before the status changes from NONE, so the label is placed before
        // it shows as NORMAL.
        labels[index].setPosition(position)
        labels[index].status = LabelStatus.NORMAL
        logAddLabel(index, id, position)
    }

    private fun handleMoveLabel(index: Int, id: String, position: Rect) {
        labels[index].setPosition(position)
    }

    private fun handleRemoveLabel(index: Int, id: String) {
        // Only the status changes; the old position stays on the label until a later add
        // overwrites it.
        labels[index].status = LabelStatus.NONE
        logRemoveLabel(index, id)
    }

    private fun logAddLabel(index: Int, id: String, pos: Rect) {
        Logger.logInfo(TAG, "onAddLabel: id: $id")
    }

    private fun logRemoveLabel(index: Int, id: String) {
        Logger.logInfo(TAG, "labelScheduler: will remove: index: $index, id: $id")
    }
}
