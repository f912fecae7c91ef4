/*
 * Registers Koin definitions for the download reporter, progress dialog and download
 * implementation; the latter two need a parameter at lookup.
 */
package com.huawei.hitouch.resourcedownload.di

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.resourcedownload.IdsResourceDownloadImpl
import com.huawei.hitouch.resourcedownload.reporter.ResourceDownloadReporter
import com.huawei.hitouch.resourcedownload.view.DownloadViewProgressDialog
import org.koin.dsl.module

/**
 * Koin definitions for resource download.
 */
val resourceDownloadModule = module {
    factory<ResourceDownloadReporter> { ResourceDownloadReporter() }
    // Builds a new dialog on each lookup, for the activity the caller passes.
    factory { (activity: FragmentActivity) -> DownloadViewProgressDialog(activity) }
    // Only one instance exists, so only the first lookup's context is used.
    single { (context: Context) -> IdsResourceDownloadImpl(context) }
}
