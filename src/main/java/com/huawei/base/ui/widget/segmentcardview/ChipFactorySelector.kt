/*
 * Maps each segment state to the ChipFactory that Koin provides for it. Loading gets the space
 * chip factory, idle the invisible placeholder factory, text a factory built with the state's
 * content, and error the newline factory. A lookup that throws NoSuchElementException is logged
 * and becomes null, so callers must handle a null factory.
 */
package com.huawei.base.ui.widget.segmentcardview

import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.state.IdleState
import com.huawei.base.ui.widget.segmentcardview.state.ErrorState
import com.huawei.base.ui.widget.segmentcardview.state.LoadingState
import com.huawei.base.ui.widget.segmentcardview.state.SegmentState
import com.huawei.base.ui.widget.segmentcardview.state.TextState
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.util.NoSuchElementException

/**
 *  根据 ChipContent 选择合适的 ChipFactory
 *
 */

class ChipFactorySelector : KoinComponent {
    fun selectFactory(chipContent: SegmentState): ChipFactory? {
        return try {
            when (chipContent) {
                is LoadingState -> get<SpaceChipFactory>()
                is IdleState -> get<ChipViewFactory>()
                is TextState -> get<TextChipFactory>(parameters = { parametersOf(chipContent.content) })
                is ErrorState -> get<NewlineChipFactory>()
            }
        } catch (ex: NoSuchElementException) {
            // Only NoSuchElementException is caught here; any other exception from the lookup
            // passes through to the caller.
            Logger.logError("ChipFactorySelector", "getSelectedFactoryWithGroupInfo failed: NoSuchElementException")
            null
        }
    }
}
