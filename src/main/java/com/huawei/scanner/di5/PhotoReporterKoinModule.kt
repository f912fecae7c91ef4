package com.huawei.scanner.di5

import com.huawei.scanner.callback.StateCallback
import com.huawei.scanner.photoreporter.PhotoDeleteRequestWrapper
import com.huawei.scanner.uuid.UuidCallback
import org.koin.core.module.Module
import org.koin.dsl.module

val photoReporterModule: Module = module {
    single<PhotoDeleteRequestWrapper> {
        PhotoDeleteRequestWrapper()
    }

    // Every StateCallback injection receives this same UuidCallback instance.
    single<StateCallback> {
        UuidCallback()
    }

}
