package com.huawei.bottomtabs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.huawei.base.accessibility.EnabledDelegate
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.common.bean.ViewStatus

public class ScannerTabBarViewModel: ViewModel() {
    fun getFirstIndex(): Int = this.firstIndex
    fun getSecondIndex(): Int = this.secondIndex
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
    private var firstIndex = 0
    val actionButtons = MutableLiveData(0)
    private var secondIndex = 0
    val config = MutableLiveData(true)
    /**
     * Starts at 4, and resetToFirst moves it to 0.
     */
    public val height = MutableLiveData(4)
    val ratio = EnabledDelegate(false)
    /**
     * 获取TabBar滚动状态
     */
    public var resolution = true
        private set

    val quality = MutableLiveData(true)

    val formatLabel = EnabledDelegate(false)

    val pending = MutableLiveData(false)

    fun setPosition(n: Int, o: Int) {
        firstIndex = n
        secondIndex = o
        // Set last, so anything reacting to pending reads the new index pair. It is set to true
        // even when already true.
        pending.value = true
    }

    /**
     * 设置TabBar是否处于滚动状态
     */
    fun setScrolling(h: Boolean) {
        resolution = h
    }

    /**
     * 重置到第一个位置
     */
    fun resetToFirst() {
        // Guarded because LiveData notifies observers on every set, even when the value is equal.
        if (height.value != 0) {
            height.value = 0
        }
    }

    /**
     * 更新状态
     */
    fun updateStatus(bean: ScannerTabBarBean) {
        // Every write here goes through setValue, so this must run on the main thread.
        quality.value = bean.isEnabled
        // CANNOT_CLICK gives alpha 0.5 and not clickable, SHOW gives 1.0 and clickable, and any
        // other status hides it at 0.0.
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
        // Reads the value just written, so the delegate matches a11yBoolean once this call ends.
        formatLabel.setEnabled(a11yBoolean.value ?: false)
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
        when (bean.recentScanButtonStatus) {
            // There is no CANNOT_CLICK branch here, so that status hides this button.
            ViewStatus.SHOW -> {
                a11yToggle.value = 1.0F
                description.value = true
            }
            else -> {
                a11yToggle.value = 0.0F
                description.value = false
            }
        }
        // Mirrors the contentDescription value written above.
        ratio.setEnabled(contentDescription.value ?: false)
    }
}
