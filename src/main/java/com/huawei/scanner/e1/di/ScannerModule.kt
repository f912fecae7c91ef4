/*
 * Koin module that builds the preview widgets. Each factory creates a new instance per request
 * from the values the caller passes with parametersOf. The two GestureImageView entries share a
 * type, so only their names tell them apart.
 */
package com.huawei.scanner.e1.di

import android.content.Context
import android.view.GestureDetector
import android.widget.FrameLayout
import com.huawei.base.ui.widget.gestureimageview.view.GestureImageView
import com.huawei.scanner.e1.view.ScanPreview
import com.huawei.scanner.e1.view.ScanPreviewPresenter
import com.huawei.scanner.e1.view.TouchInterceptLayout
import org.koin.core.qualifier.named
import org.koin.dsl.module

val scannerModule = module {
    factory { (context: Context) -> TouchInterceptLayout(context) }

    factory<ScanPreview> { (rootLayout: FrameLayout) -> ScanPreviewPresenter(rootLayout) }

    factory(named("ORIGIN_IMAGE_VIEW")) { (context: Context) -> GestureImageView(context) }

    factory(named("TRANSLATE_IMAGE_VIEW")) { (context: Context) -> GestureImageView(context) }

    // Takes the listener as a parameter, so the detector reports to whichever presenter requested
    // it.
    factory { (context: Context, gestureListener: GestureDetector.SimpleOnGestureListener) ->
        GestureDetector(context, gestureListener)
    }
}
