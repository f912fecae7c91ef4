/*
 * Koin definitions for activity-level components; each lookup builds a new instance, and nothing
 * is shared.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.scanner.bytepool.ActivityWebHost
import com.huawei.scanner.complaint.ComplaintChromeClient
import com.huawei.scanner.complaint.ImageSourceAttachment
import org.koin.dsl.module

/**
 * Activity内部组件的KOIN模块
 */
val activityModule = module {
    factory<ActivityWebHost> {
        ComplaintChromeClient()
    }
    // Callers must pass the Activity through parametersOf when resolving.
    factory { (activity: Activity) ->
        ImageSourceAttachment(activity)
    }
}
