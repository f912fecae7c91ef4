/*
 * Builds the dependency-injection graph for the preview text scan feature and hands it to a module
 * provider lookup through the route path above. It is one Koin module that is all factory
 * bindings, so each lookup builds a fresh object and nothing is cached or shared between callers.
 * Most bindings take runtime parameters, and callers must pass them to parametersOf in the same
 * order and with the same types as each lambda destructures them.
 */
package com.huawei.scanner.previewtextscan.di

import android.content.Context
import android.graphics.Rect
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import module.ModuleProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.hiai.livetext.LiveTextEngine
import com.huawei.hiai.livetext.ResPackInfo
import com.huawei.hiai.livetext.cloud.LiveTextCloudEngine
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.previewtextscan.camera.CameraXCallback
import com.huawei.scanner.previewtextscan.camera.CameraXLauncher
import com.huawei.scanner.previewtextscan.camera.CameraXLauncherImpl
import com.huawei.scanner.previewtextscan.camera.CameraXLifecycleOwner
import com.huawei.scanner.previewtextscan.camera.DisplayRotationListener
import com.huawei.scanner.previewtextscan.camerax.CameraXCropImage
import com.huawei.scanner.previewtextscan.camerax.FrameQueue
import com.huawei.scanner.previewtextscan.entrance.EntranceLauncher
import com.huawei.scanner.previewtextscan.entrance.EntranceManager
import com.huawei.scanner.previewtextscan.inputmethod.InputMethodEntranceChecker
import com.huawei.scanner.previewtextscan.inputmethod.InputMethodEntranceCheckerImpl
import com.huawei.scanner.previewtextscan.inputmethod.InputMethodHelper
import com.huawei.scanner.previewtextscan.inputmethod.PermissionManager
import com.huawei.scanner.previewtextscan.ocr.OcrNluAnalyzer
import com.huawei.scanner.previewtextscan.ocr.OcrNluAnalyzerImpl
import com.huawei.scanner.previewtextscan.preview.PreviewScanPresenter
import com.huawei.scanner.previewtextscan.preview.PreviewScanView
import com.huawei.scanner.previewtextscan.preview.ScanPresenter
import com.huawei.scanner.previewtextscan.preview.ScanView
import com.huawei.scanner.previewtextscan.report.HuashanReporter
import com.huawei.scanner.previewtextscan.report.InputMethodReporter
import com.huawei.scanner.previewtextscan.report.InputMethodReporterImpl
import com.huawei.scanner.previewtextscan.sensor.SensorControl
import com.huawei.scanner.previewtextscan.sensor.StableCallback
import com.huawei.scanner.previewtextscan.sensor.StableSensorImpl
import com.huawei.scanner.previewtextscan.tracking.TrackingAnalyzer
import com.huawei.scanner.previewtextscan.tracking.TrackingModeWrapper
import com.huawei.scanner.previewtextscan.zoom.ZoomAssist
import com.huawei.scanner.previewtextscan.zoom.ZoomAssistImpl
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Supplies the Koin module holding the factories of the preview text scan feature.
 */
@Route(path = "/previewtext/PreviewTextScanKoinModuleFetcher")
class PreviewTextScanModuleFetcher : ModuleProvider {

    /**
     * Returns a one-element list, so the caller sees the whole feature as a single Koin module and
     * gets a new module object on each call.
     */
    override fun getModule(): List<Module> {
        return listOf(module {
            // Destructuring is by position, so for example parametersOf(callback, analyzer) works,
            // but swapping the two fails the cast inside Koin when the launcher is requested.
            factory<CameraXLauncher> { (callback: CameraXCallback, analyzer: ImageAnalysis.Analyzer) ->
                CameraXLauncherImpl(callback, analyzer)
            }
            factory<ScanPresenter> { (scanLayout: ViewGroup, context: Context) ->
                PreviewScanPresenter(scanLayout, context)
            }
            factory<ScanView> { (scanLayout: ViewGroup, context: Context) ->
                PreviewScanView(scanLayout, context)
            }
            // Bindings with no parameter list, like this one, can be resolved with a plain get
            // without parametersOf.
            factory<CameraXLifecycleOwner> {
                CameraXLifecycleOwner()
            }
            // The registry is tied to whatever owner the caller passes in, so each requested
            // registry tracks only that owner's lifecycle state.
            factory<LifecycleRegistry> {(lifecycleOwner: LifecycleOwner)->
                LifecycleRegistry(lifecycleOwner)
            }
            factory<FrameQueue> {
                FrameQueue()
            }
            factory<LiveTextEngine> { (context: Context) ->
                LiveTextEngine(context)
            }
            // This and the next two bindings all build InputMethodEntranceCheckerImpl for
            // different interfaces; because they are factories, asking for the checker, the
            // permission manager and the helper yields three separate objects, so state held in
            // one is not seen through the others.
            factory<InputMethodEntranceChecker> { (context: Context) ->
                InputMethodEntranceCheckerImpl(context)
            }
            factory<PermissionManager> { (context: Context) ->
                InputMethodEntranceCheckerImpl(context)
            }
            factory<InputMethodHelper> { (context: Context) ->
                InputMethodEntranceCheckerImpl(context)
            }
            factory<EntranceLauncher> {
                EntranceManager()
            }
            factory<OcrNluAnalyzer> { (context: Context) ->
                OcrNluAnalyzerImpl(context)
            }
            // Built with no arguments, so callers get an empty info object to fill in themselves.
            factory<ResPackInfo> {
                ResPackInfo()
            }
            factory<TrackingModeWrapper> { (context: Context) ->
                TrackingModeWrapper(context)
            }
            factory<LiveTextCloudEngine> { (context: Context) ->
                LiveTextCloudEngine(context)
            }
            factory<InputMethodReporter> { (context: Context) ->
                InputMethodReporterImpl(context)
            }
            factory<HuashanReporter> {
                HuashanReporter()
            }
            factory<TrackingAnalyzer> { (context: Context) ->
                TrackingAnalyzer(context)
            }
            // Requires three parameters in this exact order, context then Preview then
            // ImageAnalysis, so the listener is bound to the very use cases the caller already
            // created.
            factory<DisplayRotationListener> { (context: Context, preview: Preview, imageAnalysis: ImageAnalysis) ->
                DisplayRotationListener(context, preview, imageAnalysis)
            }
            // Hands out a new unconfigured builder each time, so settings applied by one caller
            // never leak into another's preview.
            factory<Preview.Builder> {
                Preview.Builder()
            }
            // A new crop object is made per request, for example parametersOf(holder, rect,
            // rotation) yields CameraXCropImage(holder, rect, rotation) with the rotation Int
            // passed through unchanged.
            factory<CameraXCropImage> { (frame: BitmapHolder, rect: Rect, rotation: Int) ->
                CameraXCropImage(frame, rect, rotation)
            }
            factory<ZoomAssist> { (context: Context) ->
                ZoomAssistImpl(context)
            }
            // Callers supply their own scale listener, so each detector reports gestures only to
            // the component that asked for it.
            factory<ScaleGestureDetector> { (context: Context, listener: ScaleGestureDetector.OnScaleGestureListener) ->
                ScaleGestureDetector(context, listener)
            }
            // Parameter order here is callback first and context second, the reverse of most
            // bindings above, so callers must not copy the usual context-first pattern.
            factory<SensorControl> { (callback: StableCallback, context: Context) ->
                StableSensorImpl(callback, context)
            }
        })
    }
}
