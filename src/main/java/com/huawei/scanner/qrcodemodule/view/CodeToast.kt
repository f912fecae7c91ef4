/*
 * Shows a toast on a Koin-injected UI coroutine scope and drops repeats of the same message that
 * arrive within 1500 ms.
 */
package com.huawei.scanner.qrcodemodule.view

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class CodeToast : KoinComponent {
    private var lastToastTime = 0L
    private var lastMessage: String = ""

    private val scope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    fun showToast(activity: Context?, message: String, ignoreNotificationStatus: Boolean = false) {
        activity ?: return
        val curTime = System.currentTimeMillis()
        // A dropped call leaves the timestamp unchanged. For example, "A" at 0 ms shows, "A" again
        // at 1000 ms is dropped, and "A" at 1600 ms shows. A different message always shows.
        if (lastMessage == message && curTime - lastToastTime < 1500) {
            Logger.logInfo("CodeHwToast", "same textId toast too frequently, ignore")
            return
        }
        lastMessage = message
        lastToastTime = curTime

        scope.launch {
            // True uses the default toast position, and false centers the toast.
            if (ignoreNotificationStatus) {
                ContextToast(activity).showDefault(message, 0)
            } else {
                ContextToast(activity).showCenter(message, 0)
            }
        }
    }
}
