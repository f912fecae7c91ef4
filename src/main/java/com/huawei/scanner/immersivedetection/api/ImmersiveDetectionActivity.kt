/*
 * Shows a detection result fragment for a preview bitmap taken from the launching intent, rotated
 * to match how the device is held. onCreate runs the permission check, and that check leads to
 * init, which initializes the OCR detector and starts initInnerContent on the UI scope. The first
 * valid orientation event also starts initInnerContent. The bitmap is cached in previewBitmap and
 * contentShown is set on the first display, so later runs return early. fetchOcrResult lets result
 * screens wait for OCR on the work scope.
 */
package com.huawei.scanner.immersivedetection.api

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.OrientationEventListener
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.base.report.SessionHolder
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.sheetuikit.SheetResultWindowConfig
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.activity.ActivityMarker
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.common.permission.PermissionController
import com.huawei.scanner.common.permission.PermissionInterceptor
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.common.permission.SkipMode
import com.huawei.scanner.preview.FragmentProvider
import com.huawei.scanner.preview.ImmersiveIds
import com.huawei.scanner.preview.LayoutIds
import com.huawei.scanner.preview.PreviewExtractor
import com.huawei.scanner.immersive.analytics.DetectionStatistics
import com.huawei.scanner.immersive.ocr.OcrDetectionService
import com.huawei.scanner.immersive.ocr.OcrResultFetcher
import com.huawei.scanner.immersive.ui.ScanResultCallback
import app.core.ARouterHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.UUID

/**
 * Entry activity that extracts a preview bitmap, rotates it to the device orientation
 * and shows the detection result fragment.
 */
@Route(path = "/immersivedetection/api")
class ImmersiveDetectionActivity :
    FragmentActivity(),
    KoinComponent,
    PermissionRouteInfo,
    ActivityMarker,
    OcrResultFetcher {

    private val windowConfig by inject<SheetResultWindowConfig>()

    /**
     * workScope runs bitmap extraction and the OCR wait; uiScope runs detector initialization and
     * fragment display.
     */
    private val workScope by inject<CoroutineScope>(named("Coroutine_Scope_Work"))
    private val uiScope by inject<CoroutineScope>(named("Coroutine_Scope_Ui"))

    /**
     * Stays null until init runs; every call on it uses ?., so earlier calls do nothing and
     * fetchOcrResult yields null.
     */
    private var immersiveDetector: OcrDetectionService? = null

    // intent from router, used to extract the preview bitmap
    @JvmField
    @Autowired(name = "routeIntent")
    var routerIntent: Intent? = null

    private val entrance by inject<PermissionController> {
        parametersOf(this)
    }

    private val contentController by inject<PermissionInterceptor>()

    // orientation listener
    private var orientationListener: OrientationEventListener? = null

    /**
     * Cached so a second initInnerContent run, started by an orientation event, skips extraction.
     */
    private var previewBitmap: Bitmap? = null

    /**
     * Read and written from coroutines and the orientation callback; once true, no further content
     * is added.
     */
    @Volatile
    private var contentShown: Boolean = false

    // -1 until the first orientation event arrives
    @Volatile
    private var currentOrientation = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "onCreate")
        // Fills routerIntent from the "routeIntent" extra before anything reads it.
        ARouterHelper.inject(this)
        // Passing null means no saved state, including fragment state, is restored into this
        // activity.
        super.onCreate(null)
        windowConfig.initWindowFeature(this, false)
        this.setContentView(LayoutIds.firstLayout)
        ensureUuid()

        initStatistics()
        initOrientationListener()

        // Granted, system-check and denied outcomes all call init, so the preview is processed
        // whatever the permission result is.
        entrance.onPermissionGranted {
            init()
        }
        entrance.checkSystemPermission {
            init()
        }
        entrance.onPermissionDenied {
            init()
        }

        // check permission
        contentController.shouldIntercept(entrance, SkipMode(
            ignoreFirstEntrance = false,
            ignorePrivacyPolicyCheck = false,
            ignorePermissionCheck = false,
        ), this, intent)
    }

    private fun init() {
        immersiveDetector = get<OcrDetectionService>()
        uiScope.launch {
            immersiveDetector?.init(BaseAppUtil.getContext())
            initInnerContent()
        }
    }

    override val context: Context
        get() = this

    private suspend fun initInnerContent() {
        if (contentShown) {
            return
        }
        ActivityContainer.getInstance().addActivity(this)

        // Extraction runs off the UI thread and is awaited here; a nested router intent takes
        // precedence over this activity's own intent.
        if (previewBitmap == null) {
            val previewExtractor = get<PreviewExtractor>()
            previewBitmap = workScope.async {
                val innerIntent = routerIntent
                if (innerIntent != null) {
                    Logger.logInfo(TAG, "activity start from inner")
                    previewExtractor.extractPreview(innerIntent)
                } else {
                    Logger.logInfo(TAG, "activity start from outer")
                    previewExtractor.extractPreview(intent)
                }
            }.await()
        }
        val orgBitmap = previewBitmap
        // Without a preview there is nothing to detect, so the activity closes.
        if (orgBitmap == null) {
            Logger.logError(TAG, "invalid preview, stop process")
            finish()
            return
        }
        // Landscape or square previews are shown unrotated with rotation 0.
        if (!needsRotation(orgBitmap)) {
            // in landscape, show original
            showContentView(previewBitmap, 0)
        } else {
            // Waits once, for 500 ms, for the first orientation event; if none arrives,
            // getRotateValue treats the orientation as 0 and no rotation is applied.
            if (currentOrientation == -1) {
                Logger.logInfo(TAG, "currentOrientation  is default value")
                delay(preRotateTime)
            }
            val rotate = getRotateValue()
            val rotateBitmap = BitmapUtil.rotateBitmap(previewBitmap, rotate)
            showContentView(rotateBitmap, rotate)
        }
    }

    /**
     * Maps the device orientation in degrees to a bitmap rotation and returns 0 when neither range
     * matches.
     */
    private fun getRotateValue(): Int {
        var rotate = 0
        val orientation = currentOrientation
        val rotateFloat = if (orientation == -1) {
            Logger.logInfo(TAG, "currentOrientation is default value")
            0
        } else {
            orientation
        }
        // Ranges are half-open: 70..110 gives 90 and 250..290 gives -90. For example, 95 rotates
        // by 90, 270 by -90, and 0 or 180 by 0.
        when (rotateFloat) {
            in portraitLowerThreshold until portraitUpperThreshold -> {
                rotate = 90
            }
            in landscapeLowerThreshold until landscapeUpperThreshold -> {
                rotate = -90
            }
        }
        Logger.logInfo(TAG, "getRoteValue is : $rotate")
        return rotate
    }

    private fun initOrientationListener() {
        // Created only once, and enabled here so orientation events start arriving during
        // onCreate.
        if (orientationListener == null) {
            orientationListener = object : OrientationEventListener(this) {
                override fun onOrientationChanged(orientation: Int) {
                    updateContentByRotate(orientation)
                }
            }
        }
        orientationListener?.enable()
    }

    private fun ensureUuid() {
        SessionHolder.apply {
            // An existing session id is kept; a random UUID is set only when none exists.
            if (this.getSessionId().isNullOrEmpty()) {
                this.setSessionId(UUID.randomUUID().toString())
            }
        }
    }

    // check bitmap is portrait
    private fun needsRotation(orgBitmap: Bitmap?): Boolean {
        if (orgBitmap == null) {
            return false
        }
        // Only strictly taller-than-wide bitmaps count as portrait, so a square one is not
        // rotated.
        return if (orgBitmap.height > orgBitmap.width) {
            Logger.logInfo(TAG, "preview need rote")
            true
        } else {
            Logger.logInfo(TAG, "preview does not need rote")
            false
        }
    }

    private fun initStatistics() {
        get<DetectionStatistics>().reportScanStart()
    }

    private suspend fun showContentView(discernBitmap: Bitmap?, rotate: Int) {
        // The guard ensures at most one content fragment is added and none is added while the
        // activity is going away.
        if (discernBitmap == null || contentShown || isFinishing || isDestroyed) {
            return
        }

        // Set before the remaining steps, so any overlapping call stops at the guard above.
        contentShown = true

        immersiveDetector?.extractContent(discernBitmap)
        val controller =
            get<FragmentProvider>().getBusinessFragment()
        // Only a ScanResultCallback receives the bitmap and the rotation that was applied.
        if (controller is ScanResultCallback) {
            controller.onBitmapResult(discernBitmap)
            // callback rotate result
            controller.onStateChanged(rotate)
        }
        // If the provider has no fragment, nothing is added and only the first layout stays
        // visible.
        val contentFragment = controller.getFragment() ?: return
        val fragment = supportFragmentManager.beginTransaction()
        fragment.setReorderingAllowed(true)
        fragment.add(
            ImmersiveIds.fragmentLayout,
            contentFragment,
            null
        )
        // Allowing state loss keeps the commit from throwing if the activity state has already
        // been saved.
        fragment.commitAllowingStateLoss()
    }

    private fun updateContentByRotate(orientation: Int) {
        // only the first valid orientation triggers loading the content
        if (orientation == -1 || currentOrientation != -1) {
            return
        }
        Logger.logInfo(TAG, "onOrientationChanged:$orientation")
        this.currentOrientation = orientation
        uiScope.launch {
            initInnerContent()
        }
    }

    /**
     * The wait is capped at 8000 ms.
     */
    override suspend fun fetchOcrResult(): Deferred<HiAiOcrResult?> {
        return workScope.async {
            immersiveDetector?.awaitOcrResult(ocrResultTimeouts)
        }
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        // Disabled so orientation callbacks stop once the activity is destroyed.
        orientationListener?.disable()
        super.onDestroy()
        ActivityContainer.getInstance().removeActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // The detector is closed only when the activity is finishing, not on an ordinary pause.
        if (this.isFinishing) {
            Logger.logInfo(TAG, "onPause, enter destroy")
            // close extract detector
            immersiveDetector?.close()
        }
    }

    override val routingPath: String
        get() = "/immersivedetection/api"

    override fun getIsGoSettingForPermission() = true

    override fun finish() {
        super.finish()
        // Zero animations make the activity close without a transition.
        overridePendingTransition(0, 0)
    }

    override val routingIntent: Intent
        get() = intent

    fun getScope(): Scope? = null

    companion object {
        private const val TAG = "ImmersiveDetectionActivity"

        // max get ocr result timeout, avoid stuck too long
        private const val ocrResultTimeouts = 8_000L

        // wait for the first orientation event before rotating the preview
        private const val preRotateTime = 500L

        /**
         * Degree bounds used by getRotateValue; the upper values are exclusive.
         */
        private const val portraitUpperThreshold = 111
        private const val portraitLowerThreshold = 70
        private const val landscapeUpperThreshold = 291
        private const val landscapeLowerThreshold = 250
    }
}
