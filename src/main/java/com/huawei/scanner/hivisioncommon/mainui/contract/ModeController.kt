package com.huawei.scanner.hivisioncommon.mainui.contract

import android.graphics.Matrix
import android.util.Size
import androidx.activity.ComponentActivity
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2

/**
 * Extends Startable, so a mode is started through start() like the presenter. The members are
 * functions (getX()/isX()), the form the Kotlin and Java mode presenters implement.
 */
interface ModeController : Startable {

    // 默认支持手势缩放
    fun isSupportGestureZoom(): Boolean = true

    fun getMoreMenuList(): List<MenuItem2>

    fun getGallerySelectNumber(): Int

    /**
     * May return null when the mode has no matrix of its own for this preview size.
     */
    fun getMatrixUpdatedByMode(currentPreviewSize: Size): Matrix?

    fun isNeedCheckNetwork(): Boolean

    fun isNeedShowTopTip(): Boolean

    fun isConnectionNeeded(): Boolean

    fun isNeedStartWhenNetworkChanged(): Boolean

    /**
     * By default a mode treats its surface as destroyed, as most modes report.
     */
    fun isSurfaceDestroyed(): Boolean = true

    fun isCapturing(): Boolean

    /**
     * May be null before the mode has set up its mode info.
     */
    fun getCommonModeInfo(): CommonModeInfo?

    fun setMainPresenter(mainPresenter: MainView)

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
