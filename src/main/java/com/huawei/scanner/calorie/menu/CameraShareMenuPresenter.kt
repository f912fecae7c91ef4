/*
 * A share menu item whose image comes from a provider: execute runs the base behaviour and then
 * tells the listener, and shareBitmap reads the image on the IO dispatcher before sharing it from
 * the main thread.
 */
package com.huawei.scanner.calorie.menu

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.scanner.calorie2.ShareResultHelper
import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class CameraShareMenuPresenter(
    private val activity: FragmentActivity?,
    private val bitmapProvider: BitmapProvider?,
    private val listener: MenuActionListener?) : ShareMenu(activity, null, null), KoinComponent {

    override fun execute() {
        super.execute()
        listener?.onMenuAction("MENU_CAMERA_PICTURE_SHARE")
    }

    override fun shareBitmap() {
        // This runs in the activity's lifecycle scope; with a null activity nothing is launched.
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            val bitmap = withContext(Dispatchers.IO) {
                bitmapProvider?.getBitmap()?.orElse(null)
            }
            // A null bitmap, from a missing provider or an empty Optional, skips sharing and shows
            // no message.
            bitmap?.let {
                ShareResultHelper.shareResultBitmap(activity, it)
            }
        }
    }
}
