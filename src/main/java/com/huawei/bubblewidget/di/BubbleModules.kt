/*
 * Registers bubble widget parts in a Koin module so callers can get them through Koin instead of
 * constructing them directly. Every entry is a `factory`, so each request builds a new instance
 * and nothing is shared between requests. The constructor arguments come from the parameters the
 * caller supplies at request time.
 */
package com.huawei.bubblewidget.di

import android.content.Context
import android.widget.FrameLayout
import com.huawei.bubblewidget.BubbleAnimator
import com.huawei.bubblewidget.BubbleEnterExitListener
import com.huawei.bubblewidget.BubbleExitAnimatorListener
import com.huawei.bubblewidget.BubbleMarker
import com.huawei.bubblewidget.BubblePresenter
import com.huawei.bubblewidget.BubblePresenterImpl
import com.huawei.bubblewidget.BubbleUiScopeHolder
import com.huawei.bubblewidget.BubbleView
import com.huawei.bubblewidget.BubbleWidgetView
import com.huawei.bubblewidget.FloatLayout
import org.koin.core.module.Module
import org.koin.dsl.module

val bubbleModule: Module = module {
    // The parameters are destructured by position, so callers must pass the Context first and the
    // BubbleStrings second, or resolution fails at runtime.
    factory<BubblePresenter> { (context: Context, strings: BubbleStrings) ->
        BubblePresenterImpl(context, strings)
    }

    factory<BubbleView> { (context: Context, strings: BubbleStrings) ->
        BubbleWidgetView(context, strings)
    }

    factory<BubbleEnterExitListener> { (layout: FloatLayout, presenter: BubblePresenter, strings: BubbleStrings) ->
        BubbleEnterExitListener(layout, presenter, strings)
    }

    factory<BubbleExitAnimatorListener> { (layout: FrameLayout, strings: BubbleStrings, text: String) ->
        BubbleExitAnimatorListener(layout, strings, text)
    }

    factory<BubbleAnimator> { (strings: BubbleStrings, text: String) ->
        BubbleAnimator(strings, text)
    }

    // A BubbleMarker request returns a BubbleUiScopeHolder, which needs only a Context.
    factory<BubbleMarker> { (context: Context) ->
        BubbleUiScopeHolder(context)
    }
}
