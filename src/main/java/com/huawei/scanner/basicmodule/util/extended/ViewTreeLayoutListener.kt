/*
 * Global-layout listener whose callback does nothing. ViewSizeLifecycleObserver removes it from
 * the view tree when the lifecycle ends.
 */
package com.huawei.scanner.basicmodule.util.extended

import android.view.ViewTreeObserver

/**
 * View树全局布局的事件监听器
 *
 */
internal class ViewTreeLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {}
}
