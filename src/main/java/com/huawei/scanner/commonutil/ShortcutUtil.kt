/*
 * Requests, checks and updates pinned launcher shortcuts through the platform ShortcutManager.
 * createShortcut uses a label and icon supplied by the caller. updateShortcut handles only the
 * three known IDs, whose label and icon come from specFor. Both check pin support first and build
 * the ShortcutInfo through buildShortcutInfo, which needs an explicit component on the intent.
 * createShortcut can also attach a broadcast that the system sends once the pin is confirmed.
 */
package com.huawei.scanner.commonutil

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.app.PendingIntent
import android.graphics.drawable.Icon
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.resource.DrawableIds

class ShortcutUtil {
    companion object {
        private const val TAG = "ShortcutUtil"

        private const val READ_LATER_SHORTCUT_ID = "ReadLaterShortcut"

        private const val QR_CODE_SCAN_SHORTCUT_ID = "QrCodeScanShortcut"

        private const val DOC_SCAN_SHORTCUT_ID = "DocScanShortcut"

        /**
         * Pairs a label string resource with a drawable resource. The constructor takes the label
         * first and the icon second.
         */
        private class ShortcutSpec(private val label: Int, private val icon: Int) {
            fun getIcon(): Int = icon

            fun getLabel(): Int = label
        }

        private fun specFor(shortcutId: String?): ShortcutSpec? {
            when (shortcutId) {
                // A null or unknown ID gives null, and updateShortcut then returns without doing
                // anything.
                READ_LATER_SHORTCUT_ID -> return ShortcutSpec(R.string.read_later, DrawableIds.iconScanning)
                QR_CODE_SCAN_SHORTCUT_ID -> return ShortcutSpec(R.string.qrcode_shortcut_name, DrawableIds.iconDefault)
                DOC_SCAN_SHORTCUT_ID -> return ShortcutSpec(R.string.document_mode, DrawableIds.iconSafe)
            }
            return null
        }

        private fun buildShortcutInfo(context: Context?, shortcutId: String?, intent: Intent, spec: ShortcutSpec?): ShortcutInfo? {
            // The intent's component becomes the shortcut's target activity. An intent without an
            // explicit component gives null, so no shortcut is built.
            val activity = intent.component
            if (context == null || shortcutId.isNullOrEmpty() || activity == null || spec == null) {
                return null
            }
            // The check above rules out a null or empty ID before it reaches the builder.
            return ShortcutInfo.Builder(context, shortcutId)
                .apply {
                    setIcon(Icon.createWithResource(context, spec.getIcon()))
                    setShortLabel(context.resources.getString(spec.getLabel()))
                    setActivity(activity)
                    setIntent(intent)
                }.build()
        }

        private fun getShortcutManager(context: Context?): ShortcutManager? {
            val manager = context?.getSystemService(Context.SHORTCUT_SERVICE)
            // A null context and a service that is not a ShortcutManager both give null.
            return when (manager) {
                is ShortcutManager -> manager
                else -> null
            }
        }

        private fun isPinShortcutSupported(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val shortcutManager = getShortcutManager(context)
            // isRequestPinShortcutSupported reports whether the current default launcher accepts
            // pin requests, so the answer can change when the launcher changes.
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported) {
                return true
            }
            Logger.logInfo(TAG, "PinShortcut not supported.")
            return false
        }

        fun createShortcut(context: Context?, shortcutId: String?, intent: Intent,
            drawableResId: Int?, labelResId: Int?, callbackAction: String?): Boolean {
            // Missing resources or lack of pin support return false before anything is logged or
            // built.
            if (context == null || !isPinShortcutSupported(context) || drawableResId == null || labelResId == null) {
                return false
            }
            Logger.logInfo(TAG, "createShortcut")
            // ShortcutSpec takes the label first, so labelResId comes first here.
            val shortcutInfo = buildShortcutInfo(context, shortcutId, intent,
                ShortcutSpec(labelResId, drawableResId)) ?: return false
            val shortcutManager = getShortcutManager(context)
            // A null or empty action means no callback. Otherwise the broadcast is limited to this
            // app's package and uses request code 0. Because of FLAG_UPDATE_CURRENT, a later call
            // with the same action reuses the same PendingIntent.
            val callback = if (callbackAction.isNullOrEmpty()) null else {
                val callbackIntent = Intent(callbackAction).apply { `package` = context.packageName }
                PendingIntent.getBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            try {
                // Returning true means the request was handed to the system, not that the user
                // accepted it. Use isShortcutPinned to confirm the pin.
                shortcutManager?.requestPinShortcut(shortcutInfo, callback?.intentSender)
                return true
            } catch (e: IllegalArgumentException) {
                Logger.logError(TAG, "Shortcut created failed")
            } catch (e: IllegalStateException) {
                Logger.logError(TAG, "Shortcut created failed")
            }
            return false
        }

        fun isShortcutPinned(context: Context?, shortcutId: String?): Boolean {
            // A null context or an empty ID returns false without querying the system.
            if (context == null || TextUtils.isEmpty(shortcutId)) return false
            val manager = context.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager ?: return false
            // pinnedShortcuts lists only this app's pinned shortcuts, and the IDs are compared
            // with TextUtils.equals.
            return manager.pinnedShortcuts.any { shortcut ->
                TextUtils.equals(shortcut.id, shortcutId)
            }
        }

        /**
         * Refreshes the label, icon and intent of a shortcut that already exists with this ID. The
         * update only applies to an existing shortcut and does not create or pin one.
         */
        fun updateShortcut(context: Context?, shortcutId: String?, intent: Intent) {
            Logger.logInfo(TAG, "updateShortcut")
            if (!isPinShortcutSupported(context)) {
                return
            }
            val shortcutManager = getShortcutManager(context)
            // Only the three IDs known to specFor can be updated; any other ID returns silently.
            val spec = specFor(shortcutId) ?: return
            val shortcutInfo = buildShortcutInfo(context, shortcutId, intent, spec) ?: return
            shortcutManager?.updateShortcuts(
                listOf(shortcutInfo))
        }
    }
}
