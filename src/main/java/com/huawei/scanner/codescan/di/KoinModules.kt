/*
 * Registers a Koin factory, so each injection of CodeScanEngine gets a new instance instead of a
 * shared one.
 */
package com.huawei.scanner.codescan.di

import com.huawei.scanner.codescan.CodeScanEngine
import org.koin.dsl.module

val codeScanModule = module {
    factory { CodeScanEngine() }
}
