/*
 * A Koin module whose factory builds a new TranslateCacheClearer on each request.
 */
package com.huawei.scanner.translate

import org.koin.dsl.module

val translateModule = module {
    factory { TranslateCacheClearer() }
}
