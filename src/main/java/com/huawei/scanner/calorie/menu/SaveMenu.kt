/*
 * Save entry of the result menu. execute checks storage permission and network, then either
 * requests permission or captures the screen bitmap, saves it, and toasts the saved path.
 * saveFromMenu goes straight to the save. The capture and result steps are open, so subclasses can
 * override them.
 */
package com.huawei.scanner.calorie.menu

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.imaging.AppDisplayUtil
import com.huawei.scanner.calorie2.ShareResultHelper
import com.huawei.scanner.reporter.NetworkErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

open class SaveMenu(private val activity: FragmentActivity?,
    private val bitmapProvider: BitmapProvider?,
    private val listener: MenuActionListener?) : MenuItem2(), KoinComponent {
    private val contextToast: ContextToast by inject { parametersOf(activity) }

    init {
        itemId = R.id.save
        titleRes = R.string.recognize_result_save
    }

    /**
     * Order matters. The save is reported only when permission is already held. With no network,
     * nothing is requested and the method stops after the toast and error report.
     */
    override fun execute() {
        val hasPermission = AppDisplayUtil.hasStoragePermission(activity)
        Logger.logInfo("SaveMenu", "has storage permission $hasPermission")
        if (hasPermission) {
            listener?.onMenuAction("MENU_SAVE")
        }

        // Check Network
        if (!NetworkUtil2.isNetworkConnected()) {
            contextToast.showShortRes(R.string.toast_shopping_network_no_connect_tips)
            get<NetworkErrorReporter>().reportUnknownNetworkError()
            return
        }

        if (!hasPermission) {
            AppDisplayUtil.requestStoragePermission(activity, 24000)
        } else {
            doSaveBitmap()
        }
    }

    /**
     * Runs on the main thread in the activity's lifecycleScope and does nothing if activity is
     * null; an empty Optional becomes a null bitmap.
     */
    protected open fun doSaveBitmap() {
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            val bitmap = bitmapProvider?.getBitmap()?.orElse(null)
            showSaveResult(bitmap)
        }
    }

    /**
     * Only a successful save with a known path shows a toast; a failed save shows nothing.
     */
    protected open fun showSaveResult(bitmap: Bitmap?) {
        val isSuccess = ShareResultHelper.saveResultBitmap(bitmap)
        val savePath = ShareResultHelper.getSavedPath()
        if (isSuccess && savePath != null) {
            val saveToGalleryAlbumPath = BaseAppUtil.getAppContext().resources
                .getString(R.string.save_to_gallery_album_path)
            val displayPath = String.format(saveToGalleryAlbumPath, savePath)
            contextToast.showCenter(displayPath)
        }
    }

    /**
     * Skips execute's permission and network checks.
     */
    fun saveFromMenu() {
        listener?.onMenuAction("MENU_SAVE")
        doSaveBitmap()
    }
}
