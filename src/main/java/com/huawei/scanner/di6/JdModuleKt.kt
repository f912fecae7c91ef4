/*
 * Koin bindings for 京东 link conversion: each injection gets a new ShoppingTransformUrlModel, while
 * one JdUrlTransServerClient is shared.
 */
package com.huawei.scanner.di6

import com.huawei.scanner.result.BasicResult
import com.huawei.scanner.shoppingmodule.httpconnect.JdUrlTransServerClient
import com.huawei.scanner.shoppingmodule.manager.ShoppingTransformUrlModel
import org.koin.dsl.module

val jdModule = module {
    factory {
        ShoppingTransformUrlModel()
    }

    single {
        JdUrlTransServerClient<BasicResult>()
    }

}
