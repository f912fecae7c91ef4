/*
 * Declares a Koin module that binds image-processing implementations to the ExamEnhancer,
 * CalsaBexService and BitmapComparator interfaces. It also provides ImageRefiner and BitmapCache
 * as concrete types. Every binding is a factory.
 */
package com.huawei.scanner.doccommon.di

import calsabex.CalsaBexService
import com.huawei.scanner.doccommon.model.BitmapComparator
import com.huawei.scanner.doccommon.model.CalsaBexModelImpl
import com.huawei.scanner.doccommon.model.ImageRefiner
import com.huawei.scanner.doccommon.picfilter.ExamEnhancer
import com.huawei.scanner.doccommon.picfilter.ImageProcessorAdapter
import com.huawei.scanner.doccommon.picfilter.PicTransformHelperImpl
import com.huawei.scanner.doccommon.service.BitmapCache
import org.koin.dsl.module

/**
 * 文档相关模块
 *
 */
val docCommonModule = module {
    factory {
        ImageRefiner()
    }
    // Only an ExamEnhancer lookup resolves this binding, not a PicTransformHelperImpl lookup.
    factory<ExamEnhancer> {
        PicTransformHelperImpl()
    }
    factory<CalsaBexService> {
        CalsaBexModelImpl()
    }
    factory<BitmapComparator> {
        ImageProcessorAdapter()
    }
    // Each injection gets its own cache, so consumers share no entries through it.
    factory {
        BitmapCache()
    }
}
