package com.huawei.hitouch.sheetuikit.mask

import android.app.Activity
import android.content.Context
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.sheetuikit.mask.common.LabelView
import com.huawei.hitouch.sheetuikit.mask.common.MaskStatusConverterImpl
import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskContract
import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskPresenter
import com.huawei.hitouch.sheetuikit.reporter.TextDetectBackGroundViewReporter
import com.huawei.scanner.basicmodule.widget.MultiClothesTipsCounter
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Koin definitions; each factory entry builds a new instance on every resolution.
 */
val maskCommonModule = module {
    factory { MaskStatusConverterImpl() }
    factory { MultiClothesTipsCounter() }
    // Each injection gets its own empty map, so ImageItem-to-LabelView entries are never shared
    // between consumers.
    factory { HashMap<ImageItem,LabelView>() }
    // Callers must pass the Context as a parameter when resolving.
    factory { (context: Context) -> LabelView(context) }
    factory { TextDetectBackGroundViewReporter() }

    scope(named("SheetResultActivity")) {
        // One presenter per scope instance: the first resolution supplies activity and scope, and
        // later resolutions in that scope reuse it.
        scoped<TextDetectMaskContract.Presenter> {
            (activity: Activity, scope: Scope) -> TextDetectMaskPresenter(activity, scope)
        }
    }

}
