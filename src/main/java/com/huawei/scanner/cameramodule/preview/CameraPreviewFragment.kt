/*
 * Hosts the camera preview as a lazily created TextureView inside the layout's constraint root and
 * ties it to the controller held by the activity-scoped PreviewViewModel. onCreateView wires the
 * view, the surface-texture listener and the controller together before the view is added, and the
 * view is added only when camera permission is granted. onPause pauses and releases the camera
 * while the view is attached. onResume restarts the preview and, when the surface already exists,
 * replays the availability callback so the listener sets the camera up again. Callers can also
 * read the view, take a transformed snapshot, or swap the listener's preview callback and matrix
 * strategy.
 */
package com.huawei.scanner.cameramodule.preview

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.huawei.base.log.Logger
import com.huawei.scanner.cameramodule.CameraIds
import com.huawei.scanner.cameramodule.binding.CameraPreviewBinding
import com.huawei.scanner.cameramodule.flashlight.FlashLightHelper
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/**
 * 相机预览Fragment
 *
 */
class CameraPreviewFragment : Fragment() {

    private lateinit var binding: CameraPreviewBinding

    /**
     * Scoped to the activity, so every fragment of that activity that asks for PreviewViewModel
     * gets the same instance and controller.
     */
    private val viewModel: PreviewViewModel by viewModels(ownerProducer = { requireActivity() },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    /**
     * Evaluated once: if the fragment has no context at first access, the cached value stays null
     * for the fragment's lifetime.
     */
    private val previewTextureView = lazy {
        this.context?.let {
            TextureView(it).apply {
                setTransform(buildPreviewMatrix())
            }
        }
    }

    /**
     * Resolved from Koin with the current activity as parameter, on first use in
     * enableFlashLightIfRequested.
     */
    private val cameraPresenterLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        this.getKoin().get<FlashLightHelper>(FlashLightHelper::class, null,
            { parametersOf(this.activity) })
    }

    private val surfaceListenerLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            getKoin().get<DefCameraPreviewSurfaceTextureListener>()
        }

    private fun getSurfaceListener(): DefCameraPreviewSurfaceTextureListener {
        return surfaceListenerLazy.value
    }

    private fun getTextureView(): TextureView? {
        return previewTextureView.value
    }

    private fun pauseAndReleaseCamera() {
        // A view that was never added, for example because permission was missing, has no parent,
        // so the controller is left alone.
        if (getTextureView()?.parent != null) {
            // Order is pause, then release, which closes the device.
            getViewModel().getController()?.pause()
            getViewModel().getController()?.release()
        }
    }

    private fun resumeCameraPreview() {
        val textureView = getTextureView() as TextureView
        if (textureView.parent != null) {
            // The controller gets the view's current surfaceTexture, which is null while the
            // surface does not exist.
            getViewModel().getController()?.resumePreview(textureView.surfaceTexture)
            // TextureView does not repeat the availability callback for a surface that is still
            // alive, so it is called here by hand to rerun the listener's setup after a pause.
            if (textureView.isAvailable) {
                textureView.surfaceTexture?.let {
                    getSurfaceListener().onSurfaceTextureAvailable(it, textureView.width,
                        textureView.height)
                }
            }
        } else {
            // A detached view is added back instead; the framework then sends the availability
            // callback once the view has a surface.
            ensurePreviewView()
        }
    }

    /**
     * Builds a fixed 4:3 transform for a 1440x1080 preview against the full physical screen size;
     * the four steps run in this order on one builder before the matrix is read.
     */
    private fun buildPreviewMatrix(): Matrix {
        val previewSize = CameraPreviewSizes.SIZE_1440X1080
        val builder = PreviewMatrixBuilder(previewSize, getRealScreenSize(requireActivity()),
            requireActivity())
        builder.initScaled4To3Matrix()
        builder.applyLeftDxd4To3()
        builder.applyPadLandscape4To3()
        builder.applyTopOffset4To3()
        return builder.getMatrix()
    }

    private fun getRealScreenSize(activity: Activity): Size {
        val displayManager = activity.windowManager.defaultDisplay
        val point = Point()
        // getRealSize reports the whole display, including areas taken by system decorations.
        displayManager.getRealSize(point)
        return Size(point.x, point.y)
    }

    private fun getCameraPresenter(): FlashLightHelper {
        return cameraPresenterLazy.value
    }

    @JvmName("getPreviewViewModel")
    private fun getViewModel(): PreviewViewModel {
        return viewModel
    }

    private fun enableFlashLightIfRequested() {
        // Missing arguments or a missing key both count as false, so no flash light is added.
        val enableCameraFlash = this.arguments?.getBoolean("FLASH_LIGHT_FLAG") ?: false
        if (enableCameraFlash) {
            Logger.logDebug(TAG, "enable flash light")
            binding.previewContainer.bringToFront()
            val transaction = this.childFragmentManager.beginTransaction()
            transaction.add(CameraIds.FLASH_LIGHT_CONTAINER, getCameraPresenter().createFragment())
            // Runs the add synchronously, without throwing if the fragment state was already
            // saved.
            transaction.commitNowAllowingStateLoss()
        }
    }

    private fun ensurePreviewView() {
        val parent = getTextureView()?.parent
        // The view is already in the current root, so repeated calls never add it twice.
        if (parent === binding.constraintRoot) {
            return
        }
        // A parent from an earlier layout is left behind, so the view can join the current one.
        (parent as? ViewGroup)?.removeView(getTextureView())
        addPreviewViewIfPermitted()
    }

    private fun addPreviewViewIfPermitted() {
        val checkCameraPermission = ContextCompat
            .checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
        Logger.logInfo(TAG, "checkPermissionAndAddView")
        // Without permission nothing is added; the view keeps no parent, so the next
        // resumeCameraPreview tries again.
        if (checkCameraPermission == PackageManager.PERMISSION_GRANTED) {
            binding.constraintRoot.addView(getTextureView())
        }
    }

    fun getPreviewTextureOrNull(): TextureView? {
        // Checks initialization first, so asking for the view never creates it, for example before
        // onCreateView.
        return if (previewTextureView.isInitialized()) {
            getTextureView()
        } else {
            null
        }
    }

    fun captureBitmap(): Bitmap? {
        val textureView = getTextureView()
        if (textureView != null) {
            val original = textureView.bitmap
            if (original != null) {
                return original?.let {
                    // The copy applies the strategy's matrix, or the listener's default provider
                    // when none is set; null comes back if the view or its bitmap is missing.
                    Bitmap.createBitmap(it, 0, 0, original.width, original.height,
                        getSurfaceListener().getStrategy().createMatrix(), true)
                }
            }
        }
        return null
    }

    fun reloadPreviewView() {
        Logger.logInfo(TAG, "reloadCameraPreviewView")
        // Removes every child of the root, not only the preview; addView throws if the view still
        // has a parent elsewhere.
        binding.constraintRoot.removeAllViews()
        binding.constraintRoot.addView(getTextureView())
    }

    fun setPreviewListener(cameraPreviewListener: CameraPreviewListener) {
        getSurfaceListener().setPreviewListener(cameraPreviewListener)
    }

    fun setPreviewStrategy(strategy: MatrixProvider) {
        getSurfaceListener().setStrategy(strategy)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "onCreateView")
        binding = CameraPreviewBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = this@CameraPreviewFragment
        }
        // The listener gets the view and the controller before ensurePreviewView adds the view, so
        // the first availability callback finds both in place.
        getSurfaceListener().setTextureView(getTextureView())
        getTextureView()?.surfaceTextureListener = getSurfaceListener()
        getSurfaceListener().setCameraSession(getViewModel().getController())
        ensurePreviewView()
        enableFlashLightIfRequested()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logInfo(TAG, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        Logger.logInfo(TAG, "onPause")
        pauseAndReleaseCamera()
    }

    override fun onResume() {
        super.onResume()
        Logger.logInfo(TAG, "onResume")
        resumeCameraPreview()
    }

    companion object {
        private const val TAG = "CameraPreviewFragment"
    }
}
