/*
 * Extends BaseActivity by setting the window's display side mode, which each subclass supplies
 * through getDisplaySideMode, when dark theme is available. It also keeps the shared
 * ActivityContainer in step with the lifecycle. Each instance is added on create and removed on
 * destroy, and every pause calls markTime on the container.
 */
package com.huawei.scanner.basicmodule.activity

import android.os.Bundle
import android.view.WindowManager
import com.huawei.android.view.WindowManagerEx
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * base container activity
 */
abstract class BaseContainerActivity : BaseActivity(), KoinComponent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BaseAppUtil.isDarkThemeAvailable()) {
            val layoutParams1: WindowManager.LayoutParams = window.attributes
            // Koin builds a LayoutParamsEx around the window attributes, and the subclass's mode
            // is then applied through that wrapper.
            var layoutParamsEx: WindowManagerEx.LayoutParamsEx = get { parametersOf(layoutParams1) }
            layoutParamsEx.setDisplaySideMode(getDisplaySideMode())
        }
        // This runs even when BaseActivity's onCreate finished the activity early, and onDestroy
        // removes it again.
        ActivityContainer.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityContainer.getInstance().removeActivity(this)
    }

    override fun onPause() {
        super.onPause()
        ActivityContainer.getInstance().markTime()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
    }

    protected abstract fun getDisplaySideMode(): Int
}
