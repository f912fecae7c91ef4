/*
 * Provides a Quick Settings tile that launches the scanner's QR-code activity on tap and returns
 * an app-details settings intent for long press. The host must call onCreate first, because it
 * stores the second, non-plugin context that the label, icon, intent and launch all read. Before
 * that they fall back to an empty label, a null icon or intent, or a logged no-op. The icon is
 * built once and kept in the companion object, so every instance of the plugin shares it. After a
 * click, the panel is collapsed through the inherited host if one is set.
 */
package com.huawei.scanner.externalservices.tileplugin.plugin

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import com.android.systemui.plugins.annotations.Requires
import com.android.systemui.plugins.qs.HostSimplePlugin
import com.android.systemui.plugins.qs.QSSimplePlugin
import com.android.systemui.plugins.qs.QSSimpleTileTemplate
import com.android.systemui.plugins.qs.QSTile
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivityAsUserSafely
import com.huawei.scanner.tile.icon.DrawableResIcon
import com.huawei.scanner.tile.TileIconResources
import com.huawei.scanner.tile.TileStringResources

/**
 * 扫描磁贴插件 (QuickSettings 快捷图标)
 *
 */
@Requires(target = QSSimplePlugin::class, version = 1)
class ScannerTilePlugin : QSSimpleTileTemplate() {
    /**
     * Set only in onCreate and read through a local copy everywhere else, so each use sees one
     * consistent value.
     */
    private var context: Context? = null

    /**
     * Recomputed on every read from the stored context; it is the empty string before onCreate.
     */
    private val tileLabel: String
        get() = context?.getString(TileStringResources.tileLabel) ?: ""

    private val tileIcon: QSTile.Icon?
        get() {
            val currentContext = context
            return if (currentContext != null) {
                // Built lazily from the first non-null context and then reused, even if a later
                // instance holds a different context.
                if (cachedIcon == null) {
                    cachedIcon = DrawableResIcon(currentContext, TileIconResources.scannerIcon)
                }
                cachedIcon
            } else {
                Logger.logInfo(TAG, "get tile icon context is null")
                null
            }
        }

    override fun onCreate(pluginContext: Context, context: Context) {
        Logger.logInfo(TAG, "onCreate")
        this.context = context
    }

    override fun getQsKey(): String {
        Logger.logInfo(TAG, "getQsKey")
        return "scanner"
    }

    override fun getDefaultIcon(): QSTile.Icon? {
        Logger.logInfo(TAG, "getDefaultIcon")
        return tileIcon
    }

    override fun getTileLabel(): CharSequence {
        Logger.logInfo(TAG, "getTileLabel")
        return tileLabel
    }

    override fun newTileState(): QSTile.BooleanState {
        return QSTile.BooleanState()
    }

    override fun handleUpdateState(state: QSTile.BooleanState?, arg: Any?) {
        Logger.logInfo(TAG, "handleUpdateState")
        // Safe calls turn a null state into a no-op; the label also serves as the content
        // description.
        state?.icon = tileIcon
        state?.handlesLongClick = true
        state?.label = tileLabel
        state?.contentDescription = tileLabel
    }

    override fun handleClick(state: QSTile.BooleanState?) {
        Logger.logInfo(TAG, "handleClick")
        startScanner()
        // The collapse runs whether or not the launch happened, since startScanner only logs when
        // the context is null.
        if (mHost != null) {
            mHost.collapsePanel()
        } else {
            Logger.logInfo(TAG, "mHost is null")
        }
    }

    override fun handleSecondaryClick() {
        // don't deal with secondary click
    }

    override fun getLongClickIntent(): Intent? {
        Logger.logInfo(TAG, "getLongClickIntent")
        // Built fresh on every call; it is null before onCreate.
        return intent
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun getHost(): HostSimplePlugin? {
        return mHost
    }

    override fun composeChangeAnnouncement(state: QSTile.BooleanState?): String {
        return tileLabel
    }

    override fun handleSetListening(listening: Boolean) {
        // don't deal with listening
    }

    override fun getMetricsCategory(): Int {
        return -1
    }

    /**
     * Targets the system app-details screen for the scanner package, with the URI
     * package:com.huawei.scanner. resolveActivity pins the component to the activity that handles
     * that action, or leaves it null if none does.
     */
    private val intent: Intent?
        get() {
            val currentContext = context
            return if (currentContext != null) {
                val packageUri = Uri.fromParts("package", SCANNER_PACKAGE_NAME, null)
                val setting = Intent(ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
                setting.component = setting.resolveActivity(currentContext.packageManager)
                setting
            } else {
                Logger.logInfo(TAG, "get long click intent context is null")
                null
            }
        }

    private fun startScanner() {
        val currentContext = context
        if (currentContext != null) {
            Logger.logInfo(TAG, "start scanner")
            val mIntent = Intent().apply {
                // NEW_TASK lets the launch work from a context that is not an Activity; CLEAR_TOP
                // reuses an existing ScannerActivity and finishes any activities above it in its
                // task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                action = "com.huawei.scanner.action.QRCODE"
                putExtra("entrance_extra_key", "quicksettingsFourth")
                // The explicit component under the scanner package means only ScannerActivity
                // receives this intent, whatever the action string matches.
                component = ComponentName(SCANNER_PACKAGE_NAME, "$SCANNER_PACKAGE_NAME.view.ScannerActivity")
            }
            currentContext.startActivityAsUserSafely(mIntent, null)
        } else {
            Logger.logInfo(TAG, "start scanner context is null")
        }
    }

    companion object {
        /**
         * 日志TAG
         */
        private const val TAG = "ScannerTilePlugin"

        /**
         * 扫描应用包名
         */
        private const val SCANNER_PACKAGE_NAME = "com.huawei.scanner"

        /**
         * Static cache held for as long as the class is loaded, not per plugin instance.
         */
        private var cachedIcon: QSTile.Icon? = null
    }
}
