/*
 * Contract that builds a BubbleView from a Context and a BubbleStrings.
 */
package com.huawei.bubblewidget.di

import android.content.Context
import com.huawei.bubblewidget.BubbleView

interface BubbleWidgetCreator {
    fun createBubbleWidget(context: Context, bubbleStrings: BubbleStrings): BubbleView
}
