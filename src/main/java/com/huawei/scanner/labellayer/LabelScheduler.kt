/*
 * Maps string ids onto a fixed pool of maxLabels slot indices and turns each positions map into
 * remove, move and add callbacks, in that order. Removing first puts freed indices back so new ids
 * in the same update can take them. ids holds the current id-to-index assignment; an id that gets
 * no index stays out of ids and is tried again on the next update.
 */
package com.huawei.scanner.labellayer

import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.TriConsumer
import com.huawei.scanner.view.RandomDrawPool
import java.util.function.BiConsumer

class LabelScheduler(
    private val onAddLabel: TriConsumer<Int, String, Rect>,
    private val onMoveLabel: TriConsumer<Int, String, Rect>,
    private val onRemoveLabel: BiConsumer<Int, String>,
    private val maxLabels: Int
) {
    companion object {
        private const val TAG = "LabelScheduler"
    }

    /**
     * The pool starts holding every index from 0 to maxLabels - 1.
     */
    private val indexPool = RandomDrawPool(
        ArrayList<Int>(maxLabels).apply {
            for (i in 0 until maxLabels) {
                plusAssign(i)
            }
        }
    )
    var ids: Map<String, Int> = emptyMap()
        private set

    /**
     * Returns the first id assigned to index, or an empty string with a warning when none is.
     */
    fun getIdForIndex(index: Int): String = ids.entries
        .filter { it.value == index }
        .let { if (it.isNotEmpty()) it[0].key else "".also { Logger.logWarn(TAG, "can't find an id related to index $index, all ids: $ids") } }

    fun updateLabels(positions: Map<String, Rect>?) {
        Logger.logInfo(TAG, "update: $ids -> $positions")
        // A null map leaves ids and every label unchanged.
        positions ?: return
        removeStaleLabels(positions)
        moveExistingLabels(positions)
        addNewLabels(positions)
    }

    private fun addNewLabels(newLabel: Map<String, Rect>) {
        newLabel.forEach { (id, rect) ->
            if (!ids.containsKey(id)) {
                // When drawRandom returns null, no callback runs and the id is left unassigned.
                indexPool.drawRandom()?.let { index ->
                    ids = ids + (id to index)
                    onAddLabel.accept(index, id, rect)
                }
            }
        }
    }

    private fun moveExistingLabels(newLabel: Map<String, Rect>) {
        newLabel.forEach { (id, rect) ->
            if (ids.containsKey(id)) {
                // containsKey was checked just before, so this lookup finds the entry.
                onMoveLabel.accept(ids[id]!!, id, rect)
            }
        }
    }

    private fun removeStaleLabels(newLabel: Map<String, Rect>) {
        val oldIds = ids
        // The text of the old map is compared with the filtered map so the summary is logged only
        // when something was removed.
        val staleIds = oldIds.toString()
        ids = oldIds.filter { (key, index) ->
            if (newLabel.containsKey(key)) {
                return@filter true
            } else {
                Logger.logInfo(
                    TAG,
                    "remove: id: $key, index: $index, old ids: $oldIds, new ids: $newLabel"
                )
                // The index goes back to the pool before the removal callback, and addNewLabels
                // later in this update may draw it again.
                indexPool.putBack(index)
                onRemoveLabel.accept(index, key)
                return@filter false
            }
        }
        if (staleIds != ids.toString()) {
            Logger.logInfo(TAG, "remove: $staleIds - $newLabel -> $ids")
        }
    }
}
