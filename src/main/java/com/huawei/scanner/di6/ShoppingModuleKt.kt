/*
 * Koin bindings for shopping recognition. One ShoppingServerClient is shared, while the request
 * wrapper, jump reporter, fetcher and result converter are built anew on each lookup. The reporter
 * and the converter are bound to their interface types, so callers resolve them by interface.
 */
package com.huawei.scanner.di6

import android.graphics.Bitmap
import android.graphics.Rect
import com.huawei.common.jumpstrategy.ShoppingJumpBigDataReporter
import com.huawei.scanner.convert.ShoppingResultConverterImpl
import com.huawei.scanner.shoppingjump.ShoppingJumpReporter
import com.huawei.scanner.shoppingmodule.httpconnect.ShoppingResultRequestWrapper
import com.huawei.scanner.shoppingmodule.httpconnect.ShoppingServerClient
import com.huawei.scanner.shoppingmodule.manager.ShoppingFetcher
import com.huawei.scanner.shoppingconvert.ProviderResultConverter
import org.koin.dsl.module

val shoppingModule = module {
    single {
        ShoppingServerClient()
    }

    factory {
        ShoppingResultRequestWrapper()
    }

    factory<ShoppingJumpBigDataReporter> {
        ShoppingJumpReporter()
    }

    // Callers must pass a Bitmap and a Rect as parameters, in that order, when resolving; they go
    // straight to the constructor.
    factory<ShoppingFetcher> { (bitmap: Bitmap, rect: Rect) ->
        ShoppingFetcher(bitmap, rect)
    }

    factory<ProviderResultConverter> {
        ShoppingResultConverterImpl()
    }
}
