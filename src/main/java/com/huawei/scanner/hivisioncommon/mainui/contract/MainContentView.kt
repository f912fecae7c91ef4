/*
 * Defines the view side of the main screen in an MVP pair whose presenter is a MainView, set
 * through setPresenter. It covers the camera TextureView (default size, transform matrix and
 * visibility), mode names and mode-switch animations, the bottom bar fragment and progress
 * indicator, dialogs, toasts and the scan frame. The presenter binds to it through
 * ModePresenter.attachView, so each side holds a reference to the other.
 */
package com.huawei.scanner.hivisioncommon.mainui.contract

import android.graphics.Matrix
import android.util.Size
import androidx.fragment.app.Fragment
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import java.util.Optional

interface MainContentView : MvpView<MainView> {

    /**=============================图片展示===============================**/
    /**
     * 设置textureView的宽高
     *
     * @param width 宽度
     * @param height 高度
     */
    fun setTextureViewDefaultSize(width: Int, height: Int)

    /**
     * 设置TextureView的旋转角度等信息
     *
     * @param transformMatrix 矩阵内有TextureView的旋转角度等信息
     */
    fun setTextureViewTransform(transformMatrix: Matrix)

    /**
     * 设置TextureView的可见性
     *
     * @param visibility 可见性
     */
    fun setTextureViewVisibility(visibility: Int)

    /**
     * 获取TextureView的size
     *
     * @return 返回textureView的size
     */
    fun getTextureViewSize(): Optional<Size>

    /**=============================其他操作============================**/
    fun switchTextureViewToArTranslate()

    /**
     * Receives both the new mode name and the previous one.
     */
    fun updateModeName(newModeName: String, oldModeName: String)

    /**
     * 更新视图
     *
     * @param commonModeInfo 公共渲染数据
     */
    fun updateUi(commonModeInfo: CommonModeInfo?)

    fun setChangeModeAvailable(isAvailable: Boolean)

    fun dismissDialog()

    fun onModeChanged(modeName: String?)

    // 获取HwToast
    fun getHwToast(): ContextToast

    fun showUpdateFastEngineDialog()

    fun showMainView()

    fun hideMainView()

    /**
     * Takes the mode being left first and the mode being entered second.
     */
    fun startSwitchModeAnimation(originMode: String, targetMode: String)

    /**
     * Ar翻译第一次进入的时候会有特殊动画，该接口即是启动动画的接口
     */
    fun startTranslateSecAnimation()

    fun disShowBottomBarFragment()

    /**
     * Overloads the no-argument form with a mode name.
     */
    fun disShowBottomBarFragment(modeName: String)

    fun setProgressViewVisible(visible: Boolean)

    fun showResultView(resultFragment: Fragment?)

    fun isSwitchModeAnimating(): Boolean

    fun onArTranslateBackPressed(): Boolean

    fun initMainView()

    fun setBottomBarFragment(fragment: Fragment?)

    /**
     * 翻译场景，加载模式fragment
     *
     * @param tag 模式名称
     */
    fun handleTranslateMode(tag: String)

    /**
     * Overloads the fragment-only form with an optional tag.
     */
    fun setBottomBarFragment(fragment: Fragment?, tag: String?)

    fun initCameraUi()

    // 触摸事件分发
    fun dispatchTouchEvent(): Boolean

    /**
     * A read-only property here; MainView exposes the same value through getRootInvisibleHeight.
     */
    val rootInvisibleHeight: Int

    /**
     * Gives callers the ScanFrameView, which positions, aligns and enables the scan frame.
     */
    fun getScanFrame(): ScanFrameView
}
