/*
 * Receives push messages and turns each one that passes a chain of gates into a notification that
 * opens a deep link. onMessageReceived checks disclaimer consent for one app package, a feature
 * flag for another, the user's push switch, child mode and a non-empty payload, and returns at the
 * first failure. A surviving payload goes to createNotification on the service's IO scope. There
 * it is parsed from JSON, its title is reported, and a bean carrying a deep-link PendingIntent is
 * handed to a NotificationController from Koin. onDestroy cancels that scope, so unfinished work
 * stops with the service; the token callbacks only log.
 */
package com.huawei.common.pushkit

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.api.FeatureFlag
import com.huawei.base.log.Logger
import com.huawei.base.report.BasicReporter
import com.huawei.base.util.JsonUtils
import com.huawei.base.util.isAppPackage
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import java.security.SecureRandom
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Push message service that shows a notification for each received message.
 */
class PushKitService : HmsMessageService(), KoinComponent {
    private val ioScope = CoroutineScope(Dispatchers.IO)

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        super.onDestroy()
        ioScope.cancel()
    }

    /**
     * Create notification.
     *
     * @param context Context
     * @param jsonData String?
     * @return Job
     */
    private fun createNotification(context: Context, jsonData: String?): Job {
        return ioScope.launch {
            val pushDataBean = JsonUtils.jsonToBean(jsonData, PushDataBean::class.java)
            // Deeplink, title and content must all be non-empty; a parse that returns null or any
            // missing field ends in a log line only.
            if (pushDataBean != null && !TextUtils.isEmpty(pushDataBean.deeplink) &&
                !TextUtils.isEmpty(pushDataBean.title) && !TextUtils.isEmpty(pushDataBean.content)
            ) {
                // title!! cannot throw here because the check above already ruled out null.
                reportPushMessage(context, pushDataBean.title!!)
                val deeplink = Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse(pushDataBean.deeplink))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val random = SecureRandom()
                // A random request code keeps this PendingIntent distinct from an earlier one with
                // an equal Intent, so the system does not hand back the old one; FLAG_IMMUTABLE
                // keeps the receiver from altering it.
                val intent = PendingIntent.getActivity(
                    this@PushKitService,
                    random.nextInt(),
                    deeplink,
                    PendingIntent.FLAG_IMMUTABLE,
                )
                val notificationBean = NotificationBean(intent, null, pushDataBean.title, pushDataBean.content)
                // Resolves a new NotificationController on each message, because the module
                // registers it as a factory.
                val notificationController: NotificationController = get()
                notificationController.createNotification(context, notificationBean)
            } else {
                Logger.logInfo(TAG, "onMessageReceived content is empty")
            }
        }
    }

    /**
     * Whether the disclaimer has been confirmed.
     *
     * @return Boolean
     */
    private fun isDisclaimerConfirmed(): Boolean {
        // Only the version this device stores on acceptance counts as confirmed. A missing entry
        // reads as the default and never matches.
        return (if (DeviceConfig.isOptbPreset()) "2021.12.07" else "20191203") ==
            PreferenceUtil.readString("disclaimer_confirmed_new", "")
    }

    /**
     * Receive messages from a push service.
     *
     * @param remoteMessage Received message.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Logger.logInfo(TAG, "onMessageReceived is called")
        val context = BaseAppUtil.getAppContext()
        // The disclaimer gate applies only when the running app is the scanner package; other
        // packages skip it.
        if (isAppPackage(context, "com.huawei.scanner") && !isDisclaimerConfirmed()) {
            Logger.logInfo(TAG, "privacy is not agree")
            return
        }

        val hitouchContext = BaseAppUtil.getAppContext()
        // For this second package, a disabled FeatureFlag drops the message before any later gate
        // runs.
        if (isAppPackage(hitouchContext, "com.huawei.hitouch") &&
            !get<FeatureFlag>().isEnabled()
        ) {
            Logger.logInfo(TAG, "privacy is not agree")
            return
        }

        // The push switch defaults to on, so a user who never changed it still gets notifications.
        if (!PreferenceUtil.readBooleanOrDefault("push_checkbox_status", true)) {
            Logger.logInfo(TAG, "switch is closed")
            return
        }

        val appContext = BaseAppUtil.getAppContext()
        if (ChildModeUtil.isChildModeEnabled(appContext)) {
            Logger.logError(TAG, "isChildMode")
            return
        }

        if (remoteMessage == null) {
            Logger.logInfo(TAG, "Received message entity is null!")
            return
        }

        val data = remoteMessage.data
        if (TextUtils.isEmpty(data)) {
            Logger.logInfo(TAG, "onMessageReceived message data is empty")
            return
        }

        // The service itself serves as the context, and the work continues on ioScope after this
        // callback returns.
        createNotification(this, data)
    }

    /**
     * Receives tokens from a push server.
     *
     * @param token Obtained token.
     */
    override fun onNewToken(token: String?) {
        Logger.logInfo(TAG, "get token")
    }

    /**
     * Receives a token for the caller.
     *
     * @param token Obtained token.
     * @param caller default
     */
    override fun onNewToken(token: String?, caller: Bundle?) {
        Logger.logInfo(TAG, "get token")
    }

    /**
     * report push message.
     *
     * @param context Context
     * @param title message title
     */
    internal fun reportPushMessage(context: Context, title: String) {
        // Builds a JSON-like payload with the title as activityName; Locale.ENGLISH keeps the
        // formatting the same whatever the device locale.
        val message = String.format(Locale.ENGLISH, "{activityName:\"%s\"}", title)
        BasicReporter.report(context, REPORT_EVENT_ID, message)
    }

    companion object {
        private const val TAG = "PushKitService"
        private const val REPORT_EVENT_ID = 600
    }
}
