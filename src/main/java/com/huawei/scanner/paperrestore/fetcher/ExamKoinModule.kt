/*
 * A Koin module that creates a new AiPaperRequestWrapper each time one is requested.
 */
package com.huawei.scanner.paperrestore.fetcher

import com.huawei.scanner.paperrestore.network.AiPaperRequestWrapper
import org.koin.dsl.module

val examModule = module {

    factory {
        AiPaperRequestWrapper()
    }

}
