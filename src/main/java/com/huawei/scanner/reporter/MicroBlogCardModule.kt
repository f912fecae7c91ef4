/*
 * Registers a Koin factory that builds a new MicroBlogCardReporterImpl on each request, with the
 * Context passed as an injection parameter.
 */
package com.huawei.scanner.reporter

import android.content.Context
import com.huawei.hitouch.objectsheetcontent.reporter.MicroBlogCardDataReporter
import org.koin.dsl.module

private val microBlogCardModule = module {
    factory<MicroBlogCardDataReporter> { (context: Context) ->
        MicroBlogCardReporterImpl(context)
    }
}

fun getMicroBlogCardModule() = microBlogCardModule
