/*
 * Defines the main presenter contract; it extends ModePresenter and, through it, Startable. It
 * covers mode selection and switching, per-mode controllers and fragments, capture and camera
 * locking, preview start and stop, surface release, touch and zoom handling, top tips, dialogs,
 * and network, permission and orientation events. attachView and MainContentView.setPresenter link
 * it with its view, and getBottomBarView and setNewMainPresenter link it with a BottomBarView.
 */
package com.huawei.scanner.hivisioncommon.mainui.contract

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.huawei.scanner.hivisioncommon.preview.PreviewController

interface MainView : ModePresenter {
    /**
     * onModeSelected, switchToMode and refreshModeFragment each take a mode name, but they are
     * separate entry points.
     */
    fun onModeSelected(mode: String)

    fun setCaptureEnabled(enabled: Boolean)

    /**
     * A mode's scan flow is running (true) or has stopped to show its progress (false); the same
     * as setCaptureEnabled.
     */
    fun setProcessing(processing: Boolean)

    fun switchToMode(modelName: String)

    fun showModeFragment(modelName: String, modeFragment: Fragment?)

    fun clearModeState()

    /**
     * Takes a PreviewController rather than a CommonModeInfo.
     */
    fun setCommonModeInfo(previewController: PreviewController)

    fun setCameraLocked(locked: Boolean)

    fun getTransformMatrix(): Matrix?

    fun releaseSurface()

    fun startPreview()

    fun resetUi()

    fun setPreviewRotation(hideSource: Int)

    /**
     * Separate from handleTouchEvent; both accept a null event and return a Boolean.
     */
    fun interceptTouchEvent(ev: MotionEvent?): Boolean

    fun enableZoomGesture()

    fun disableZoomGesture()

    fun stopPreview()

    fun showModeName(modeName: String?)

    fun showBottomFragment(modeName: String, modeFragment: Fragment?)

    fun setSwitching(isSwitching: Boolean)

    fun hideCaptureButton()

    fun getBottomBarView(): BottomBarView?

    fun handleTouchEvent(ev: MotionEvent?): Boolean

    fun showModeTip(modeTip: String)

    fun releaseSurfaceTexture()

    fun hideTopTip()

    /**
     * setExtraParams and updateModeParams both take a string-to-string map.
     */
    fun setExtraParams(params: Map<String, String>)

    /**
     * Dialog state is read through three separate queries: getIsDialogShow, getIsMapDialogShow and
     * isDialogShowing.
     */
    fun getIsDialogShow(): Boolean

    fun isSupportedByDefault(): Boolean

    fun getIsMapDialogShow(): Boolean

    fun getRootInvisibleHeight(): Int

    fun showNewGuideEntranceView()

    fun hideNewGuideEntranceView()

    fun setTopTipVisible(visible: Boolean)

    /**
     * Takes a BottomBarView, the same type that getBottomBarView returns as nullable.
     */
    fun setNewMainPresenter(mainPresenter: BottomBarView)

    fun showDisclaimer()

    /**
     * Sets the flag that getIsMapDialogShow reads back.
     */
    fun setIsMapDialogShow(isMapDialogShow: Boolean)

    fun initModes()

    fun initViews()

    fun initMain()

    fun initFragment()

    fun prepareShow()

    fun refreshModes()

    fun onAllAgreed()

    fun onKirinConnected()

    fun onCameraPermissionGranted()

    fun setDefaultMode(modeName: String?)

    fun updateShowState(isShow: Boolean)

    /**
     * Both network callbacks take a haveChanged flag.
     */
    fun onNetworkConnectChanged(haveChanged: Boolean)

    fun onNetworkDisconnect(haveChanged: Boolean)

    fun onOrientationChanged(orientation: Int)

    fun onSurfaceTextureAvailable(texture: SurfaceTexture?)

    fun refreshModeFragment(modeName: String?)

    fun showTextureView()

    fun showTopTip(modeName: String?)

    fun showModePopup(isShow: Boolean)

    fun setFlashLightEnabled(enabled: Boolean)

    fun setFastSdkDialogShow(isShow: Boolean)

    fun updateModeParams(params: Map<String, String>)

    fun isMoreMenuShowing(): Boolean

    fun isNetworkAvailable(): Boolean

    fun isDialogShowing(): Boolean

    /**
     * The controller of a mode, never null: an unknown mode gets the no-op controller.
     */
    fun getModeController(modeName: String): ModeController

    /**
     * Returns a ModeController, the same type as getModeController.
     */
    fun getModeConfig(modeName: String): ModeController

    fun showToast(resId: Int)

    fun addFragment(tag: String, fragment: Fragment?)

    fun removeFragment(tag: String, fragment: Fragment?)
}
