/*
 * A Quick Settings tile that opens the scanner in QR code mode. Each time the panel starts
 * listening, and on each click, the tile is reset to inactive and relabelled. A click then
 * launches ScannerActivity with a QR action and an entrance extra, and collapses the panel. A
 * RuntimeException from binding is logged and turned into a null binder.
 */
package com.huawei.scanner

import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.view.ScannerActivity

class QrCodeTileService : TileService() {
    private fun startScanMode() {
        Logger.logInfo(TAG, "startScanMode")
        val intent = Intent(this, ScannerActivity::class.java)
        // A service has no activity task, so NEW_TASK is needed; CLEAR_TOP drops activities
        // stacked above an existing ScannerActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.action = ACTION_QRCODE
        intent.putExtra("entrance_extra_key", FROM_QUICK_SETTINGS)
        startActivityAndCollapse(intent)
    }

    private fun refreshTile() {
        Logger.logInfo(TAG, "updateTile from: ${qsTile?.state}")
        // Forced inactive on every refresh, so the tile never shows as on; it works as a launcher,
        // not a toggle.
        qsTile?.state = Tile.STATE_INACTIVE

        qsTile?.apply {
            label = BaseAppUtil.getContext()?.resources?.getText(R.string.shortcut_title)
        }

        // Tile.subtitle exists only from API 29, hence the version check alongside the brand
        // check.
        if (ProductUtils.isHonorBrand() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            qsTile?.apply { subtitle = BaseAppUtil.getContext()?.resources?.getText(R.string.app_name) }
        }
        qsTile?.updateTile()
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.logInfo(TAG, "onBind")
        // Returning null here means the system gets no binder for this tile.
        return try {
            super.onBind(intent)
        } catch (error: RuntimeException) {
            Logger.logError(TAG, "onBind found exception")
            null
        }
    }

    override fun onClick() {
        super.onClick()
        Logger.logInfo(TAG, "onClick, status: ${qsTile?.state}")
        refreshTile()
        startScanMode()
    }

    override fun onStartListening() {
        super.onStartListening()
        refreshTile()
    }

    override fun onTileAdded() {
        Logger.logInfo(TAG, "onTileAdded")
        super.onTileAdded()
    }

    companion object {
        private const val TAG = "QrCodeTileService"
        private const val ACTION_QRCODE = "com.huawei.scanner.action.QRCODE"
        private const val FROM_QUICK_SETTINGS = "quicksettings"
    }
}
