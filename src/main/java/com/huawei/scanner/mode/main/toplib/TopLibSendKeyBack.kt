/*
 * Simulates a back key press by injecting KEYCODE_BACK through Instrumentation, on an IO coroutine
 * tied to the activity's lifecycle scope.
 */
package com.huawei.scanner.mode.main.toplib

import android.app.Instrumentation
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 辅助类 - 模拟返回键事件
 *
 */
object TopLibSendKeyBack {
    fun sendKeyCodeBack(activity: ComponentActivity?) {
        // A null activity does nothing. sendKeyDownUpSync blocks and cannot be called from the
        // main thread, hence Dispatchers.IO. The job is cancelled with the lifecycle.
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            try {
                val inst = Instrumentation()
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK)
            } catch (e: SecurityException) {
                Logger.logError("TopLibSendKeyBack", "Instrumentation.sendKeyDownUpSync not at foreGround")
            }
        }
    }
}
