package com.huawei.scanner.hivisioncommon.mainui.contract

import android.graphics.Matrix
import android.util.Size
import androidx.activity.ComponentActivity
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2

/**
 * Extends Startable, so a mode is started through start() like the presenter.
 */
interface ModeController : Startable {

    // 默认支持手势缩放
    val isSupportGestureZoom: Boolean
        get() = true

    val moreMenuList: List<MenuItem2>

    val gallerySelectNumber: Int

    /**
     * Always returns a Matrix, even when currentPreviewSize is null.
     */
    fun getMatrixUpdatedByMode(currentPreviewSize: Size?): Matrix

    val isNeedCheckNetwork: Boolean

    val isNeedShowTopTip: Boolean

    val isConnectionNeeded: Boolean

    val isNeedStartWhenNetworkChanged: Boolean

    val isSurfaceDestroyed: Boolean

    val isCapturing: Boolean

    /**
     * Non-null, unlike the nullable CommonModeInfo that MainContentView.updateUi accepts.
     */
    val commonModeInfo: CommonModeInfo

    /**
     * mainPresenter may be null.
     */
    fun setMainPresenter(mainPresenter: MainView?)

    fun setActivity(activity: ComponentActivity)

    /**
     * 处理模式显示
     *
     * @param isShow 是否到达了本模式
     */
    fun onArrivedInMode(isShow: Boolean)

    /**
     * 处理模式隐藏
     *
     * @param isLeave 是否离开了本模式
     */
    fun onLeaveMode(isLeave: Boolean)

    fun onSurfaceTextureUpdated()

    fun capture()

    fun onDisclaimerConfirmed()

    fun setIsMapDialogShow(isMapDialogShow: Boolean)

    fun pause()

    fun resume()

    fun destroy()

    /**
     * 返回是否是带特效动画的模式
     * @return 是则true，否则false
     */
    fun isHwAnimation(): Boolean
}
