/*
 * Shows a camera preview fragment inside a host activity and gives access to the camera controller
 * held by that activity's PreviewViewModel. showPreviewFragment adds one fragment under a fixed
 * tag. Each later query finds it by that tag and returns null when it is absent. The view model is
 * looked up in the activity's ViewModelStore on each call, so all methods share one instance.
 * Nothing is shown unless the activity is a FragmentActivity.
 */
package com.huawei.scanner.cameramodule

import android.graphics.Bitmap
import android.os.Bundle
import android.view.TextureView
import androidx.activity.ComponentActivity
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelLazy
import com.huawei.scanner.cameramodule.preview.CameraPreviewFragment
import com.huawei.scanner.cameramodule.preview.CameraPreviewListener
import com.huawei.scanner.cameramodule.preview.MatrixProvider
import com.huawei.scanner.cameramodule.preview.PreviewViewModel
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CameraPreviewHost(private val activity: ComponentActivity) : KoinComponent {

    /**
     * @param containerViewId 相机预览视图的id
     * @param previewListener 相机预览回调监听
     * @param previewStrategy 不同模式下的出参裁剪策略
     */
    fun showPreviewFragment(
        @IdRes containerViewId: Int,
        previewListener: CameraPreviewListener? = null,
        previewStrategy: MatrixProvider? = null,
        flashlightFlag: Boolean = false
    ) {
        val isActivityFragment = activity is FragmentActivity
        val fragmentNotExist = findPreviewFragment() == null
        // A second call while the tagged fragment exists does nothing, and the new listener,
        // strategy and flash flag are ignored.
        if (isActivityFragment && fragmentNotExist) {
            // Calls initController on the shared view model before the fragment is added.
            clearCameraState()
            val previewFragment = get<CameraPreviewFragment>()
            previewListener?.let(previewFragment::setPreviewListener)
            previewStrategy?.let(previewFragment::setPreviewStrategy)
            val data = Bundle()
            data.putBoolean("FLASH_LIGHT_FLAG", flashlightFlag)
            previewFragment.arguments = data
            val addFragmentTransaction = (activity as FragmentActivity).supportFragmentManager.beginTransaction()
            addFragmentTransaction.add(containerViewId, previewFragment, "TAG_CAMERA_PREVIEW_FRAGMENT")
            // commit is asynchronous, so until the transaction runs, findPreviewFragment may still
            // return null right after this call.
            addFragmentTransaction.commit()
        }
    }

    private fun findPreviewFragment(): CameraPreviewFragment? {
        val isActivityFragment = activity is FragmentActivity
        if (isActivityFragment) {
            val fragment =
                ((activity as FragmentActivity).supportFragmentManager.findFragmentByTag("TAG_CAMERA_PREVIEW_FRAGMENT"))
            fragment?.apply {
                return (this as? CameraPreviewFragment)
            }
        }
        return null
    }

    private fun createCameraViewModel(activity: ComponentActivity): PreviewViewModel {
        // Returns the view model already in the activity's store, or creates one there on first
        // use.
        return ViewModelLazy(
            PreviewViewModel::class, { activity.viewModelStore }, { activity.defaultViewModelProviderFactory }
        ).value
    }

    private fun clearCameraState() {
        val previewViewModel = createCameraViewModel(activity)
        previewViewModel.initController()
    }

    fun getScanController(): CameraApi? {
        val cameraViewModel = createCameraViewModel(activity)
        return cameraViewModel.getController()
    }

    /**
     * The camera of this activity's preview, made now when the preview has none yet.
     */
    fun getCameraApi(): CameraApi {
        val cameraViewModel = createCameraViewModel(activity)
        // Creates the controller only when none exists; requireNotNull throws if initController
        // still leaves it null.
        cameraViewModel.getController() ?: cameraViewModel.initController()
        return requireNotNull(cameraViewModel.getController())
    }

    /**
     * 获取 TextureView，仅当调用了 showPreviewFragment 后才返回非空
     */
    fun getTextureView(): TextureView? {
        return findPreviewFragment()?.getPreviewTextureOrNull()
    }

    /**
     * 获取bitmap，仅当调用了 showPreviewFragment 后才返回非空
     */
    fun getPreviewBitmap(): Bitmap? {
        return findPreviewFragment()?.captureBitmap()
    }

    /**
     * 恢复预览
     */
    fun pausePreview() {
        // Reloads the fragment's preview view; does nothing when no preview fragment is shown.
        findPreviewFragment()?.reloadPreviewView()
    }

    /**
     * 开始扫描处理
     */
    fun startCapture() = getScanController()?.startCapture()

    /**
     * 关闭拍照
     */
    fun stopCapture() = getScanController()?.stopCapture()
}
