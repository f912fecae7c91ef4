package com.huawei.bottomtabs.api

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.huawei.bottomtabs.api.listener.TabChangeListener
import com.huawei.bottomtabs.api.listener.TabIndexListener
import com.huawei.bottomtabs.api.listener.TabScrollListener
import com.huawei.bottomtabs.api.listener.TabSwitchListener

/**
 * TabBarApi.
 *
 */
interface ScannerTabBarApi {
    /**
     * 单值单例辅助类。
     */
    object ScannerTabBarApiHolder

    /**
     * Initializing begin forces ScannerTabBarApiHolder to load as soon as this companion is first
     * loaded; the returned value is never read.
     */
    companion object {
        /**
         * 触发静态代码块执行的变量
         */
        private val begin = begin()
        private fun begin(): Boolean {
            // Referencing the object is enough to run its initializer.
            ScannerTabBarApiHolder // 触发单值单例
            return true // 返回 true 保证 static{} 代码块被执行
        }
    }

    fun attachFragment(fragment: Fragment)

    /**
     * Returns the positions and sizes of the take-picture button, camera preview and both tab bar
     * levels, plus their visibility flags.
     */
    fun attachToActivity(activity: ComponentActivity): ScannerTabBarConfigBean?

    /**
     * 重置
     */
    fun reset()

    /**
     * 设置相机预览大小
     *
     * @param index index
     * @param subIndex subIndex
     */
    fun setCameraPreviewSize(index: Int, subIndex: Int)

    /**
     * 设置标签栏大小
     *
     * @param index index
     * @param subIndex subIndex
     */
    fun setTabBarSize(index: Int, subIndex: Int)

    /**
     * 设置拍摄图片监听
     *
     * @param onRecentScanListener onRecentScanListener
     */
    fun setOnPictureTakenListener(onRecentScanListener: TabIndexListener?)

    /**
     * 设置点击拍摄图片监听
     *
     * @param onSelectPictureListener onSelectPictureListener
     */
    fun setOnPictureCaptureListener(onSelectPictureListener: TabSwitchListener?)

    /**
     * 设置滑动拍摄图片监听
     *
     * @param onTakePictureListener onTakePictureListener
     */
    fun setOnPictureShotListener(onTakePictureListener: TabScrollListener?)

    /**
     * 设置标签切换监听
     *
     * @param listener listener
     */
    fun setOnTabBarSelectListener(listener: TabChangeListener?)

    /**
     * 是否显示拍摄按钮
     *
     * @param clickable clickable
     */
    fun setTakePictureButtonVisible(clickable: Boolean)
}
