/*
 * Registers Koin factories for the filter request wrappers and the picture filters, so each lookup
 * creates a new instance; getDocCommonModule returns the same module object every time for loading
 * into Koin.
 */
package com.huawei.scanner.doccommon.di

import com.huawei.scanner.doccommon.filter.DeblurRequestWrapper
import com.huawei.scanner.doccommon.filter.DewarpingRequestWrapper
import com.huawei.scanner.doccommon.filter.FilterCloudRequest
import com.huawei.scanner.doccommon.filter.FilterCloudRequestImpl
import com.huawei.scanner.doccommon.filter.RemoveMoireRequestWrapper
import com.huawei.scanner.doccommon.picfilter.PicFilters
import com.huawei.scanner.doccommon.picfilter.PicFiltersWrapperImpl
import org.koin.core.module.Module
import org.koin.dsl.module

private val module = module {
    factory { RemoveMoireRequestWrapper() }
    // Registered under the interface type, so consumers must ask for FilterCloudRequest; a lookup
    // by the implementation class finds no definition.
    factory<FilterCloudRequest> { FilterCloudRequestImpl() }
    factory { DewarpingRequestWrapper() }
    factory { DeblurRequestWrapper() }
    factory<PicFilters> { PicFiltersWrapperImpl() }
}

fun getDocCommonModule(): Module {
    return module
}
