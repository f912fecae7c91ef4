/*
 * Provides the base camera screen for capturing a document photo and handing it back to the caller
 * as a saved bitmap id. The onCreate order matters: it inflates a layout, looks up the views,
 * starts the camera preview inside the container, wires the buttons, and only then builds the
 * pinch-zoom handler from the resulting cameraApi. Subclasses supply the actual shot through
 * capture() and refresh the preview in setupPreviewFragment(). The orientation listener is enabled
 * only between onResume and onPause, and its last orientation is used to rotate the photo before
 * it is saved.
 */
package com.huawei.scanner.doccommon.capture

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.util.createDensityContext
import com.huawei.base.util.ContextUtil
import com.huawei.common.button.TakePictureButton
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.flashlight.FlashLightHelper
import com.huawei.scanner.cameramodule.preview.MatrixProvider
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.doccommon.R
import com.huawei.scanner.doccommon.orientation.ScreenOrientationListener
import com.huawei.scanner.doccommon.report.ScanModeReporter
import com.huawei.scanner.hivisioncommon.activity.BaseScannerActivity
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.CameraConfig
import com.huawei.uikit.hwtextview.widget.HwTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.parametersOf

/**
 * 拍照界面的基类
 *
 */
@Suppress("LateinitUsage")
abstract class BaseCaptureActivity : BaseScannerActivity(), KoinComponent {
    companion object {
        private const val TAG = "BaseCaptureActivity"
    }

    private lateinit var takePictureButton: TakePictureButton

    /**
     * Stays null until setupCamera fetches it from the preview host, so anything that reads it
     * earlier sees null.
     */
    var cameraApi: CameraApi? = null
    /**
     * Assigned only when the preview requests a matrix through createMatrix, so reading it before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var previewMatrixBuilder: PreviewMatrixBuilder

    private lateinit var cancel: ImageView
    private lateinit var modeFunctionTops: HwTextView
    private lateinit var viewPreviewPlaceholder: View
    private lateinit var cameraPreviewContainer: FrameLayout
    private var capturePresenter: PinchZoomHandler? = null
    private var rotationProvider: ScreenOrientationListener? = null

    private val cameraModule by lazy {
        koinScope().get<CameraPreviewHost> { parametersOf(this) }
    }

    private val captureSettings by lazy {
        koinScope().get<ScanModeReporter> { parametersOf(IntentExtraUtils.getStringExtraOrDefault(intent, "mode", "")) }
    }

    // Resolves from this component's own scope if it has one, else from the root scope
    @OptIn(KoinInternalApi::class)
    private fun koinScope() = (this as? KoinScopeComponent)?.scope ?: getKoin().scopeRegistry.rootScope

    private fun adjustPlaceholderMargin() {
        // The margin is changed only on phones, or on flexible screens that are not on the main
        // screen; every other device keeps the margin from the layout.
        if (ScreenUtil.isPhone() || (ScreenUtil.isFlexibleScreen() && !BaseAppUtil.isMainScreenNow())) {
            val param = viewPreviewPlaceholder.layoutParams as ConstraintLayout.LayoutParams
            // 根据不同的密度设置顶部边距
            val topMargin = ScreenUtil.getScreenDensity(this)
            Logger.i(TAG, "layoutAdaptation marginTop:$topMargin")
            // The density value is truncated by toInt, so any fractional part is dropped rather
            // than rounded.
            param.topMargin = topMargin.toInt()

            viewPreviewPlaceholder.layoutParams = param
        }
    }

    /**
     * 拍照返回
     */
    private fun finishWithBitmap(bitmap: Bitmap) {
        // A null listener or an orientation of 0 leaves the bitmap as it is; any other value, such
        // as 90, rotates it by that amount first.
        val orientation = rotationProvider?.orientation ?: 0
        val newBitmap = if (orientation != 0) {
            BitmapUtil.rotateBitmap(bitmap, orientation)
        } else {
            bitmap
        }
        // The caller receives only the id returned by saveBitmap under "bitmapId", not the bitmap
        // itself.
        setResult(
            RESULT_OK,
            Intent().putExtra(
                "bitmapId",
                PictureUtils.saveBitmap(newBitmap)
            )
        )
        finish()
    }

    private fun initCapturePresenter() {
        // This must run after setupCamera, because it passes the cameraApi that setupCamera
        // assigns; if the controller was null, null is passed.
        capturePresenter = koinScope().get { parametersOf(this, cameraApi) }
        capturePresenter?.attachTo(cameraPreviewContainer)
    }

    private fun initView() {
        // The tablet-landscape check is tested first, so a tablet in landscape gets the pad layout
        // even when it is on the main screen.
        when {
            ScreenUtil.isTablet() && ScreenUtil.isLandscape() -> setContentView(R.layout.activity_capture_pad_land)
            BaseAppUtil.isMainScreenNow() -> setContentView(R.layout.activity_capture_main_screen)
            else -> setContentView(R.layout.activity_capture)
        }
        takePictureButton = findViewById(R.id.takePictureButton)
        cancel = findViewById(R.id.cancel)
        modeFunctionTops = findViewById(R.id.mode_function_tops)
        viewPreviewPlaceholder = findViewById(R.id.viewPreviewPlaceholder)
        cameraPreviewContainer = findViewById(R.id.camera_preview_container)
        // The ids looked up above must exist in all three layouts, or findViewById returns null
        // for the lateinit fields.
        BaseAppUtil.applyWindowStyle(this, window, findViewById(R.id.capture_root))
    }

    private fun createPreviewMatrixProvider(): MatrixProvider = object : MatrixProvider {
        override fun createMatrix(): Matrix {
            // Each call builds a new builder and replaces the field, so the matrix always reflects
            // the texture view's current size.
            val textureView = cameraModule.getTextureView()
            // 1080x1920 is used while the texture view is not available yet
            previewMatrixBuilder = PreviewMatrixBuilder(
                CameraPreviewSizes.CAMERA_4_3_PREVIEW_SIZE,
                Size(
                    textureView?.width ?: 1080,
                    textureView?.height ?: 1920
                ),
                this@BaseCaptureActivity
            )
            // The builder steps are applied in a fixed order: scale to 4:3, then pad-landscape
            // adjustment, then top offset, then left shift.
            previewMatrixBuilder.initScaled4To3Matrix()
            previewMatrixBuilder.applyPadLandscape4To3()
            previewMatrixBuilder.applyTopOffset4To3()
            previewMatrixBuilder.applyLeftDxd4To3()
            return previewMatrixBuilder.getMatrix()
        }
    }

    private fun setupCameraConfig() {
        val config = CameraConfig()
        // The preview stream and the picture stream both use the same 4:3 size, so a captured
        // frame matches what the preview shows.
        val size = CameraPreviewSizes.CAMERA_4_3_PREVIEW_SIZE
        config.initDefaults()
        config.setPreviewStreamSize(size)
        config.setPictureStreamSize(size)
        config.validate()
        // If no controller was obtained, the config is built but never applied.
        cameraApi?.configure(config)
    }

    /**
     * 设置camera模块
     */
    private fun setupCamera() {
        // The preview fragment must exist before the scan controller is requested and configured,
        // and configuration must happen before startCapture.
        cameraModule.showPreviewFragment(containerViewId = R.id.camera_preview_container,
            previewStrategy = createPreviewMatrixProvider())
        cameraApi = cameraModule.getScanController()
        setupCameraConfig()
        cameraModule.startCapture()
        val flashLightHelper = FlashLightHelper(this)
        supportFragmentManager.beginTransaction().replace(R.id.flash_light_container, flashLightHelper.createFragment()).commit()
    }

    private fun initClickListener() {
        cancel.setOnClickListener { onCancelClick(it) }
        takePictureButton.setOnClickListener {
            onTakePictureClick(it)
        }
    }

    abstract fun setupPreviewFragment()

    private fun onCancelClick(view: View) {
        Logger.i(TAG, "cancel capture")
        // Cancelling finishes without calling setResult, so the caller gets the default canceled
        // result.
        captureSettings.reportScanStart()
        finish()
    }

    abstract suspend fun capture(): Bitmap?

    private fun onTakePictureClick(view: View) {
        Logger.i(TAG, "take picture")
        takePictureButton.showLoading()
        captureSettings.reportScanStop()
        // capture() runs on the IO dispatcher, so finishWithBitmap (including setResult and
        // finish) runs there too.
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmap = capture()
            // A null capture leaves the activity open, and the user can try again once the button
            // is reset.
            bitmap?.let {
                finishWithBitmap(it)
            }
            withContext(Dispatchers.Main) {
                // The button is reset on the main thread whether or not a bitmap was produced.
                takePictureButton.reset()
            }
        }
    }

    private fun showTips() {
        val tips = intent.getStringExtra("tips")
        Logger.i(TAG, "tips: $tips")
        modeFunctionTops.text = tips
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base context is passed through unchanged; otherwise the context gets normal font
        // scale and a density context.
        super.attachBaseContext(newBase?.let { ContextUtil.withNormalFontScale(it).createDensityContext() })
    }

    override fun isSupportKeyguardLaunch(): Boolean {
        Logger.i(TAG, "support keyguard launch")
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.i(TAG, "onCreate")
        // Passing null discards any saved state, so the screen is rebuilt fresh after recreation.
        super.onCreate(null)
        // The orientation listener is created before any view work, but it is enabled only in
        // onResume.
        rotationProvider = koinScope().get { parametersOf(this) }
        initView()
        adjustPlaceholderMargin()
        setupCamera()
        initClickListener()
        showTips()
        initCapturePresenter()
    }

    override fun onPause() {
        super.onPause()
        rotationProvider?.disable()
    }

    override fun onResume() {
        super.onResume()
        rotationProvider?.enable()
        // The preview is refreshed by the subclass on every resume, including the first one after
        // onCreate.
        setupPreviewFragment()
    }

}
