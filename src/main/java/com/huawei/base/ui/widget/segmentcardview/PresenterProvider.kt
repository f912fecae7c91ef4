/*
 * Resolves the footer view object from Koin through the card each time it is invoked, rather than
 * holding one.
 */
package com.huawei.base.ui.widget.segmentcardview

import com.huawei.base.ui.widget.segmentcardview.footer.CardFooterView
import org.koin.core.component.get

internal class PresenterProvider(private val view: SegmentCardView) : (() -> CardFooterView) {
    override fun invoke(): CardFooterView {
        return view.get<CardFooterView>()
    }
}
