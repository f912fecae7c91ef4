/*
 * Registers Koin factory definitions, so every injection creates a new object rather than sharing
 * one. Definitions with parameters take them in the order their lambdas destructure them, and the
 * caller must pass them in that order.
 */
package com.huawei.imageviewpager.di

import androidx.fragment.app.Fragment
import com.huawei.imageviewpager.ImageAlgorithmQueueExecutor
import com.huawei.imageviewpager.ImageItem2
import com.huawei.imageviewpager.ImageListView
import com.huawei.imageviewpager.fragment.ImagePagerAdapter
import com.huawei.imageviewpager.fragment.ImageViewModelBridge
import com.huawei.imageviewpager.report.ScanModeReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import org.koin.dsl.module
import kotlin.coroutines.Continuation

/**
 * Koin factory definitions used by the image view pager.
 */
val appModule = module {
    factory { (fragment: Fragment, images: List<ImageItem2>) -> ImagePagerAdapter(fragment, images) }
    factory { ScanModeReporter() }
    // Bound to the ImageListView type, so callers must request ImageListView rather than
    // ImageViewModelBridge to get this bridge.
    factory<ImageListView> { (fragment: Fragment, clazz: Class<out Fragment>?, name: String) ->
        ImageViewModelBridge(fragment, clazz, name)
    }
    factory { (scope: CoroutineScope, count: Int) -> ImageAlgorithmQueueExecutor<String>(scope, count) }
    // Each request gets a new rendezvous channel with no buffer, carrying a suspend String task
    // paired with a String continuation.
    factory { Channel<Pair<suspend () -> String, Continuation<String>>>() }
}
