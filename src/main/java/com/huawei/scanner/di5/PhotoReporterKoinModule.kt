/*
 * Wires up photo reporting: the delete-request wrapper and the state callback are shared
 * singletons, while each ReportPoster lookup builds a new reporter.
 */
package com.huawei.scanner.di5

import app.cloud.photo.ReportPoster
import app.cloud.photo.VisionCloudImageReporter
import app.cloud.photo.VisionCloudImageReporterRequest
import com.huawei.scanner.callback.StateCallback
import com.huawei.scanner.photoreporter.PhotoDeleteRequestWrapper
import com.huawei.scanner.uuid.UuidCallback
import org.koin.core.module.Module
import org.koin.dsl.module

val photoReporterModule: Module = module {
    single<PhotoDeleteRequestWrapper> {
        PhotoDeleteRequestWrapper()
    }

    // A StateCallback lookup resolves to UuidCallback, and one instance is shared by all injection
    // points.
    single<StateCallback> {
        UuidCallback()
    }

    // Each reporter gets its own poster with its own request.
    factory<ReportPoster> {
        VisionCloudImageReporter(VisionCloudImageReporterRequest())
    }

}
