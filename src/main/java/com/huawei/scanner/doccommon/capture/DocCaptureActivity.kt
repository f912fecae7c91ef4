/*
 * Runs document scanning on top of the base capture activity: onCreate loads the model from the
 * shared provider, and setupPreviewFragment wires up the preview. It gets a preview provider from
 * Koin for the inherited cameraApi, sets the camera config and hands the tracking fragment to the
 * scan controller. It then shows that fragment and starts the preview, sending each frame to
 * document-region detection. capture and onPause both go through the same preview provider.
 */
package com.huawei.scanner.doccommon.capture

import android.graphics.Bitmap
import android.os.Bundle
import com.huawei.scanner.doccommon.ViewIds
import com.huawei.scanner.doccommon.preview.DocScanPreviewProvider
import com.huawei.scanner.hivisioncommon.trackingsquare.DocScanFragment
import com.huawei.scanner.hivisioncommon.trackingsquare.ScanController
import calsabex.CalsaBexModelProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * DocCaptureActivity is Activity subclass that provides Document scanning feature.
 */
class DocCaptureActivity : BaseCaptureActivity(), KoinComponent {
    /**
     * Stays null until setupPreviewFragment runs, so capture returns null and onPause does nothing
     * before that.
     */
    private var scanController: DocScanPreviewProvider? = null

    private val trackingProcessor: ScanController by inject()
    private val trackingFragment: DocScanFragment by inject()
    private val sharedSource: CalsaBexModelProvider by inject()

    override suspend fun capture(): Bitmap? {
        return scanController?.captureSuspend()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedSource.provideModel().load()
    }

    override fun onPause() {
        super.onPause()
        scanController?.pause()
    }

    override fun setupPreviewFragment() {
        // Built through Koin with the inherited cameraApi as parameter, and replaced on every call
        // to this method.
        scanController = get { parametersOf(cameraApi) }
        scanController?.changeCameraConfig()

        // The fragment is given to the processor before it is shown and before any frame reaches
        // scanDocRegion.
        trackingProcessor.setFragment(trackingFragment)

        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, trackingFragment, "DocScanFragment")
            .commit()

        // Each preview bitmap is passed to scanDocRegion with the preview matrix, which is read
        // again for every frame.
        scanController?.resume { bitmap ->
            trackingProcessor.scanDocRegion(bitmap, previewMatrixBuilder.getMatrix())
        }
    }

    companion object
}
