/*
 * Registers the document-scanning objects with Koin so callers can resolve them by type. Most
 * entries are factories, so each lookup builds a new object, while the preview presenter is shared
 * within its named scope. The presenter and the preview callback take their constructor arguments
 * as parameters at lookup time.
 */
package com.huawei.scanner.docscan.fetcher

import com.huawei.scanner.docscan.preview.DocScanPreviewPresenter
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.trackingsquare.DocScanEngine
import com.huawei.scanner.hivisioncommon.trackingsquare.DocScanFragment
import com.huawei.scanner.hivisioncommon.trackingsquare.DocScanPresenter
import com.huawei.scanner.hivisioncommon.trackingsquare.DocScanPresenterImpl
import com.huawei.scanner.hivisioncommon.trackingsquare.PointsConverter
import com.huawei.scanner.hivisioncommon.trackingsquare.PointTransformer
import com.huawei.scanner.hivisioncommon.trackingsquare.ScanController
import com.huawei.scanner.hivisioncommon.trackingsquare.ScanControllerImpl
import com.huawei.scanner.hivisioncommon.trackingsquare.TrackingSquarePreviewCallback
import calsabex.CalsaBexModelProvider
import org.koin.core.qualifier.named
import com.huawei.scanner.docscan.analytics.DocScanReporter
import com.huawei.scanner.docscan.shortcut.DocScanShortcutHandler
import org.koin.dsl.module

val docScanModule = module {

    // Declared as ScanController, so resolve it by that interface type; asking for
    // ScanControllerImpl finds no definition.
    factory<ScanController> {
        ScanControllerImpl()
    }

    factory {
        DocScanFragment()
    }

    // Callers must pass the fragment with parametersOf, or the lookup fails.
    factory<DocScanPresenter> { (fragment: DocScanFragment) ->
        DocScanPresenterImpl(fragment)
    }

    factory {
        DocScanEngine()
    }

    factory {
        PointsConverter()
    }

    factory {
        PointTransformer()
    }

    factory {
        CalsaBexModelProvider()
    }

    factory { DocScanShortcutHandler() }

    factory { DocScanReporter() }

    // The preview presenter lives as long as the scanner activity scope
    scope(named("scannerActivityScopeQualifier")) {
        // Each lookup within one scope instance returns the same presenter, and a new scope gets a
        // new one.
        scoped {
            DocScanPreviewPresenter()
        }
    }

    // Parameters are read by position, so pass the camera first and the callback second.
    factory { (cameraApi: CameraApi, callback: (Any?) -> Unit) ->
        TrackingSquarePreviewCallback(cameraApi, callback)
    }
}
