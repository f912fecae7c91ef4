/*
 * Declares the crop feature's Koin definitions, all as factories, so each injection builds a new
 * instance and no state is shared between callers.
 */
package com.huawei.scanner.cropmodule.di

import android.content.Context
import androidx.fragment.app.Fragment
import com.huawei.scanner.cropmodule.CropResultHandler
import com.huawei.scanner.cropmodule.FragmentCropResultHandler
import com.huawei.scanner.cropmodule.callback.BitmapHolder
import com.huawei.scanner.cropmodule.internal.CropSkeletonController
import com.huawei.scanner.cropmodule.internal.CropSkeletonView
import com.huawei.scanner.cropmodule.report.OfficeModeReporter
import com.huawei.scanner.cropmodule.report.ScanModeReporter
import com.huawei.scanner.cropmodule.report.ScanTimeTracker
import com.huawei.scanner.cropmodule.view.CropFragment
import com.huawei.scanner.cropmodule.view.ExcelOfficeCropFragment
import org.koin.core.module.Module
import org.koin.dsl.module

// Factories take their constructor arguments from the definition parameters.
val cropModule: Module = module {
    // Callers must supply a Context through parametersOf, since the lambda destructures it as the
    // first parameter.
    factory { (context: Context) -> CropSkeletonView(context) }
    factory { CropSkeletonController() }
    factory { CropFragment() }
    factory { ScanModeReporter() }
    factory { OfficeModeReporter() }
    factory { ScanTimeTracker() }
    // Bound to the BitmapHolder type, so get<BitmapHolder>() returns an ExcelOfficeCropFragment,
    // while asking for the concrete type does not match this definition.
    factory<BitmapHolder> { ExcelOfficeCropFragment() }
    // Parameters bind by position, so callers pass the Fragment first and the report mode name
    // second.
    factory<CropResultHandler> { (fragment: Fragment, reportModeName: String) ->
        FragmentCropResultHandler(fragment, reportModeName)
    }
}
