/*
 * Lifecycle observer that unregisters layoutListener from the ViewTreeObserver of view when its
 * owner is destroyed. Both lateinit fields must be assigned before onDestroy runs; otherwise
 * accessing them throws UninitializedPropertyAccessException.
 */
package com.huawei.scanner.basicmodule.util.extended

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 页面尺寸观察类
 *
 */
internal class ViewSizeLifecycleObserver : DefaultLifecycleObserver {
    lateinit var view: View; lateinit var layoutListener: ViewTreeLayoutListener

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // 移除观察器，避免内存泄漏
        view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
