/*
 * A save menu item whose image comes from a provider: execute runs the base behaviour and then
 * tells the listener, and doSaveBitmap reads the image off the main thread before calling
 * showSaveResult.
 */
package com.huawei.scanner.calorie.menu

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class CameraSaveMenuPresenter(
    private val activity: FragmentActivity?,
    private val bitmapProvider: BitmapProvider?,
    private val listener: MenuActionListener?) : SaveMenu(activity, null, null), KoinComponent {

    override fun execute() {
        super.execute()
        listener?.onMenuAction("MENU_CAMERA_PICTURE_SAVE")
    }

    override fun doSaveBitmap() {
        // This runs in the activity's lifecycle scope; with a null activity nothing is launched.
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            val bitmap = withContext(Dispatchers.IO) {
                // A missing provider or an empty Optional gives null, and that null still goes to
                // showSaveResult.
                bitmapProvider?.getBitmap()?.orElse(null)
            }
            showSaveResult(bitmap)
        }
    }
}
