/*
 * Binds the page detection cloud request helper to its implementation, creating a new instance on
 * every injection.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.PageDetectionCloudRequestHelper
import com.huawei.scanner.pagedetection.PageDetectionCloudRequestImpl
import org.koin.core.module.Module
import org.koin.dsl.module

val pageDetectionModule: Module = module {
    factory<PageDetectionCloudRequestHelper> {
        PageDetectionCloudRequestImpl()
    }

}
