/*
 * Holds tab bar view state as LiveData: an alpha and a clickable flag for each of three buttons,
 * an int visibility, general clickability, an enabled flag, and a position with a pending signal.
 * updateState maps a ScannerTabBarBean onto these, always writing a button's alpha and clickable
 * flag together. The read-only getters re-expose each backing LiveData under several names, so one
 * write reaches every alias.
 */
package com.huawei.bottomtabs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.huawei.base.accessibility.EnabledDelegate
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.common.bean.ViewStatus

/**
 * All alphas start at 0 and all button flags false, so buttons stay hidden until updateState runs;
 * config and quality start true.
 */
public class ScannerTabBarViewModel: ViewModel() {
    /**
     * 透明度
     */
    val a11yString = MutableLiveData(0.0F)
    /**
     * 是否可点击
     */
    val a11yBoolean = MutableLiveData(false)
    /**
     * 透明度
     */
    val a11yStatus = MutableLiveData(0.0F)
    /**
     * 是否可点击
     */
    val contentDescription = MutableLiveData(false)
    /**
     * 透明度
     */
    val a11yToggle = MutableLiveData(0.0F)
    /**
     * 是否可点击
     */
    val description = MutableLiveData(false)
    /**
     * 索引
     */
    var firstIndex = 0
        /**
         * Both indices change only through setPosition.
         */
        private set
    /**
     * Exposed read-only as visibility, cameraPreviewVisibility and badgeVisibility; starts at 0.
     */
    val actionButtons = MutableLiveData(0)
    var secondIndex = 0
        private set
    /**
     * Written by the controller's setTakePictureButtonVisible.
     */
    val config = MutableLiveData(true)
    /**
     * Starts at 4, and resetTabIndex moves it to 0.
     */
    public val tabSelectIndex = MutableLiveData(4)
    /**
     * Mirrors contentDescription at the end of updateState.
     */
    val secondaryToggle = EnabledDelegate(false)
    /**
     * 获取TabBar滚动状态
     */
    public var isScrolling = true
        private set

    /**
     * Set from bean.enabled; read as tabVisible, startViewVisible and primaryIndicatorShown.
     */
    val quality = MutableLiveData(true)

    /**
     * Mirrors a11yBoolean after the take-picture status is applied.
     */
    val primaryToggle = EnabledDelegate(false)

    /**
     * LiveData.setValue notifies observers even when the value is unchanged, so each setPosition
     * fires again although pending stays true.
     */
    val pending = MutableLiveData(false)

    // The three tab bar layouts bind the same state under their own names.
    val pictureAlpha: LiveData<Float> get() = a11yString
    /**
     * Aliases are LiveData, not MutableLiveData, so writes must go through the backing fields
     * above.
     */
    val takePictureAlpha: LiveData<Float> get() = a11yString
    val pictureEnabled: LiveData<Boolean> get() = a11yBoolean
    val takePictureClickable: LiveData<Boolean> get() = a11yBoolean
    val childAlpha: LiveData<Float> get() = a11yStatus
    val cameraPreviewLayoutAlpha: LiveData<Float> get() = a11yStatus
    val childButtonAlpha: LiveData<Float> get() = a11yStatus
    val childEnabled: LiveData<Boolean> get() = contentDescription
    val cameraPreviewLayoutClickable: LiveData<Boolean> get() = contentDescription
    val childButtonClickable: LiveData<Boolean> get() = contentDescription
    val layoutAlpha: LiveData<Float> get() = a11yToggle
    val bottomChildTabBarAlpha: LiveData<Float> get() = a11yToggle
    val barButtonAlpha: LiveData<Float> get() = a11yToggle
    val layoutEnabled: LiveData<Boolean> get() = description
    val bottomChildTabBarClickable: LiveData<Boolean> get() = description
    val barButtonClickable: LiveData<Boolean> get() = description
    val visibility: LiveData<Int> get() = actionButtons
    val cameraPreviewVisibility: LiveData<Int> get() = actionButtons
    val badgeVisibility: LiveData<Int> get() = actionButtons
    val clickable: LiveData<Boolean> get() = config
    val tabBarChildClickable: LiveData<Boolean> get() = config
    val contentClickable: LiveData<Boolean> get() = config
    val tabVisible: LiveData<Boolean> get() = quality
    val startViewVisible: LiveData<Boolean> get() = quality
    val primaryIndicatorShown: LiveData<Boolean> get() = quality

    /**
     * Indices are stored before pending is set because setValue dispatches synchronously on the
     * main thread, and observers read both indices then.
     */
    fun setPosition(firstIndex: Int, secondIndex: Int) {
        this.firstIndex = firstIndex
        this.secondIndex = secondIndex
        pending.value = true
    }

    /**
     * 设置TabBar是否处于滚动状态
     */
    fun setScrolling(isScrolling: Boolean) {
        // A plain field, so changing it notifies no observer; it is seen when the next pending
        // dispatch reads it.
        this.isScrolling = isScrolling
    }

    /**
     * 重置到第一个位置
     */
    fun resetTabIndex() {
        // Skipping an unchanged value avoids a second dispatch: from 4 the first call notifies
        // with 0, a repeat call does nothing.
        if (tabSelectIndex.value != 0) {
            tabSelectIndex.value = 0
        }
    }

    /**
     * 更新状态
     */
    fun updateState(bean: ScannerTabBarBean) {
        quality.value = bean.enabled
        // CANNOT_CLICK dims to 0.5 and disables, SHOW gives 1.0 and enables, and any other status
        // gives alpha 0 and disabled.
        when (bean.takePictureButtonStatus) {
            ViewStatus.CANNOT_CLICK -> {
                a11yString.value = 0.5F
                a11yBoolean.value = false
            }
            ViewStatus.SHOW -> {
                a11yString.value = 1.0F
                a11yBoolean.value = true
            }
            else -> {
                a11yString.value = 0.0F
                a11yBoolean.value = false
            }
        }
        // The Elvis fallback only satisfies nullability; the branch above has just set the value,
        // so the toggle mirrors it.
        primaryToggle.setEnabled(a11yBoolean.value ?: false)
        when (bean.selectPictureButtonStatus) {
            ViewStatus.CANNOT_CLICK -> {
                a11yStatus.value = 0.5F
                contentDescription.value = false
            }
            ViewStatus.SHOW -> {
                a11yStatus.value = 1.0F
                contentDescription.value = true
            }
            else -> {
                a11yStatus.value = 0.0F
                contentDescription.value = false
            }
        }
        // With no CANNOT_CLICK branch, that status falls into else and gives alpha 0, not 0.5.
        when (bean.recentScanButtonStatus) {
            ViewStatus.SHOW -> {
                a11yToggle.value = 1.0F
                description.value = true
            }
            else -> {
                a11yToggle.value = 0.0F
                description.value = false
            }
        }
        // Runs after all three mappings, mirroring select-picture clickability.
        secondaryToggle.setEnabled(contentDescription.value ?: false)
    }
}
