/*
 * Koin definitions for the preview pager. Each definition is a factory, so every lookup builds a
 * new instance. The controller and adapter take their constructor values as parameters supplied by
 * the caller at lookup time.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.di

import androidx.fragment.app.Fragment
import com.huawei.scanner.doccommon.capturedpicturepreview.ReshootPictureController
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.PreviewPagerAdapter
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item.PreviewItemWrapper
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.controller.PreviewController
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.controller.PreviewControllerImpl
import org.koin.core.module.Module
import org.koin.dsl.module

object PreviewKoinModule {

    val module: Module = module {
        // The caller must supply the host fragment as a parameter; the controller scopes its view
        // model to that fragment's activity.
        factory<PreviewController> { (fragment: Fragment) ->
            PreviewControllerImpl(fragment)
        }

        // The parameters must be passed in order: the fragment first, then the item list.
        factory { (fragment: Fragment, images: List<PreviewItemWrapper>) ->
            PreviewPagerAdapter(fragment, images)
        }

        factory {
            ReshootPictureController()
        }
    }
}
