/*
 * Decides when select-all and unselect-all events are reported and passes them to the subclass's
 * report. A select-all is always reported and remembered. An unselect-all is reported only after a
 * remembered select-all, which it then clears. The injected ToggleState sets stateType and is
 * deactivated after every report.
 */
package com.huawei.base.ui.widget.segmentcardview.footer

import com.huawei.base.ui.widget.segmentcardview.state2.ToggleState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 全选取消全选结果上报
 *
 */
abstract class SelectAllReporter : KoinComponent {

    companion object {
        const val ID_SELECT_ALL = 532
        const val ID_UNSELECT_ALL = 533
        const val OPERATE_BY_CLICK = 0
        const val OPERATE_BY_SELECT = 1
    }

    private var isSelectAllExecuted = false

    fun reportOperateSelectAllAction(
        isEventSelectAll: Boolean,
        totalCount: Int,
        operateType: Int = OPERATE_BY_SELECT
    ) {
        if (isEventSelectAll) {
            isSelectAllExecuted = true
        }

        // A lone unselect-all with no earlier select-all reports nothing and leaves ToggleState
        // untouched.
        if (isEventSelectAll || isSelectAllExecuted) {
            val toggleState: ToggleState by inject()
            val shouldVoiceSelectAllReport = if (isEventSelectAll) {
                ID_SELECT_ALL
            } else {
                ID_UNSELECT_ALL
            }
            report(
                shouldVoiceSelectAllReport,
                if (toggleState.isActive) {
                    // An active toggle gives stateType 0, otherwise 1.
                    0
                } else {
                    1
                },
                totalCount,
                operateType
            )
            // Deactivating here means only the first report after activation carries stateType 0.
            toggleState.deactivate()

            if (!isEventSelectAll) {
                isSelectAllExecuted = false
            }
        }
    }


    abstract fun report(event: Int, stateType: Int, totalCount: Int, operateType: Int)

}
