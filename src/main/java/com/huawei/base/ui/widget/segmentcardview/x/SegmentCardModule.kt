/*
 * Declares a Koin module that tells the container how to build the segment card's chip factories,
 * footer presenter, footer actions, word filter and toggle state. Every binding except ToggleState
 * is a factory, so each lookup returns a new object. Bindings that take lambda parameters need the
 * caller to supply those values with parametersOf when resolving.
 */
@file:JvmName("SegmentCardModule")

package com.huawei.base.ui.widget.segmentcardview.x

import android.app.Activity
import com.huawei.base.ui.widget.segmentcardview.ChipFactorySelector
import com.huawei.base.ui.widget.segmentcardview.ChipViewFactory
import com.huawei.base.ui.widget.segmentcardview.NewlineChipFactory
import com.huawei.base.ui.widget.segmentcardview.SegmentFooterActions
import com.huawei.base.ui.widget.segmentcardview.SegmentPresenterImpl
import com.huawei.base.ui.widget.segmentcardview.SpaceChipFactory
import com.huawei.base.ui.widget.segmentcardview.TextChipFactory
import com.huawei.base.ui.widget.segmentcardview.WordFilter
import com.huawei.base.ui.widget.segmentcardview.actions.CopyTextAction
import com.huawei.base.ui.widget.segmentcardview.actions.SearchAction
import com.huawei.base.ui.widget.segmentcardview.actions.SelectAllAction
import com.huawei.base.ui.widget.segmentcardview.actions.ShareAction2
import com.huawei.base.ui.widget.segmentcardview.actions.TranslationAction
import com.huawei.base.ui.widget.segmentcardview.animation.ChipAction
import com.huawei.base.ui.widget.segmentcardview.animation.ChipAnimator
import com.huawei.base.ui.widget.segmentcardview.footer.CardFooterHost
import com.huawei.base.ui.widget.segmentcardview.footer.CardFooterView
import com.huawei.base.ui.widget.segmentcardview.state2.ToggleState
import org.koin.dsl.module

val module = module {

    /******** ChipFactory ********/
    factory<ChipAction> {
        // ChipAnimator is bound only under the ChipAction type, so callers must request ChipAction
        // to get one.
        ChipAnimator()
    }

    factory {
        ChipFactorySelector()
    }

    factory {
        SpaceChipFactory()
    }

    // The chip text is the first injection parameter, so resolving with parametersOf("hello")
    // builds TextChipFactory("hello").
    factory { (text: String) ->
        TextChipFactory(text)
    }

    factory {
        ChipViewFactory()
    }

    factory {
        NewlineChipFactory()
    }


    /********** presenter **********/
    factory<CardFooterView> {
        // SegmentPresenterImpl is exposed only as CardFooterView.
        SegmentPresenterImpl()
    }


    /******** action *********/
    factory { (activity: Activity) ->
        SelectAllAction(activity)
    }

    factory { (activity: Activity) ->
        ShareAction2(activity)
    }

    factory { (activity: Activity) ->
        CopyTextAction(activity)
    }

    factory { (activity: Activity) ->
        TranslationAction(activity)
    }

    factory { (activity: Activity) ->
        SearchAction(activity)
    }


    /******** model *********/
    factory<WordFilter> {
        WordFilter()
    }

    // Resolved as CardFooterHost, using the Activity passed at lookup.
    factory<CardFooterHost> {(activity: Activity) ->
        SegmentFooterActions(activity)
    }

    // single keeps one ToggleState for the container's life, so every consumer shares the same
    // state.
    single {
        ToggleState()
    }
}
