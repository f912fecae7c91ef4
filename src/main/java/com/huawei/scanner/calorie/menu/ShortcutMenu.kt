/*
 * Menu entry that asks the listener to add a shortcut, but only from a ScannerActivity and only
 * after the UnlockController calls back through onContinue.
 */
package com.huawei.scanner.calorie.menu

import android.app.Activity
import com.huawei.scanner.R
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.view.ScannerActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShortcutMenu(private val activity: Activity?, private val listener: MenuActionListener?) :
    MenuItem2(), KoinComponent {

    init {
        setMenuId(R.id.shortcut)
        setTitleRes(R.string.shortcut_menu_title)
    }

    private val dialogProvider: UnlockController by inject()

    override fun performAction() {
        // The type check also rejects null and smart-casts activity for unlockWithActivity; any
        // other activity type makes the tap a no-op.
        if (activity !is ScannerActivity) return
        val callback = object : ContinueCallback {
            override fun onContinue() {
                listener?.onMenuAction("MENU_ADD_SHORT_CUT")
            }
        }
        dialogProvider.unlockWithActivity(activity, callback)
    }
}
