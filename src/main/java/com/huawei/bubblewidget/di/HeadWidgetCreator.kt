/*
 * Contract that returns a BubblePresenter built from a Context and a BubbleStrings.
 */
package com.huawei.bubblewidget.di

import android.content.Context
import com.huawei.bubblewidget.BubblePresenter

interface HeadWidgetCreator {
    fun createHeadWidget(context: Context, bubbleStrings: BubbleStrings): BubblePresenter
}
