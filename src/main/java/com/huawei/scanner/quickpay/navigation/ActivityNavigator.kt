package com.huawei.scanner.quickpay.navigation

import android.content.Context
import android.content.Intent
import com.huawei.base.util.startActivitySafely

/** Activity导航器接口 */
interface ActivityNavigator {

    /**
     * 启动Activity
     *
     * @param context Activity启动上下文
     * @param cls 目标Activity的Class
     * @param startMode 启动方式
     */
    fun start(context: Context, cls: Class<*>, startMode: Boolean) {
        val intent = Intent()
        // The target reads the mode from the "start_mode" extra, and setClass makes the intent
        // explicit to cls.
        intent.putExtra("start_mode", startMode)
        intent.setClass(context, cls)
        context.startActivitySafely(intent)
    }
}
