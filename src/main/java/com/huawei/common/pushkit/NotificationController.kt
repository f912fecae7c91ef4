/*
 * Turns a NotificationBean into a posted system notification. createNotification is the only
 * public entry. It drops beans whose title or content is null or empty, makes sure the shared
 * channel exists, then builds and posts the notification. Every notification goes to the same
 * channel ID and uses a small icon chosen by the running package name. Each one gets a fresh
 * random ID, so a post normally adds a new entry rather than replacing an earlier one.
 */
package com.huawei.common.pushkit

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.huawei.base.log.Logger
import com.huawei.scanner.common.CommonDrawableIds
import java.security.SecureRandom

/**
 * Notification Controller.
 *
 */
class NotificationController {
    /**
     * Create notification channel
     *
     * @param notificationManager NotificationManager
     */
    private fun createNotificationChannel(notificationManager: NotificationManager) {
        // Returns early below API level O, where NotificationChannel and getNotificationChannel
        // are unavailable.
        if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
            return
        }

        // In Android O and above, notification channels are required.
        Logger.logInfo(TAG, "createNotificationChannel")
        // The channel is created only when the lookup by ID finds none, so repeated calls reuse
        // the existing channel.
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            // The channel ID is also passed as its user-visible name.
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID,
                NotificationManager.IMPORTANCE_DEFAULT,
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Get small icon for notification
     *
     * @param context Context
     * @return Int
     */
    private fun getIcon(context: Context): Int {
        // Notification icon style based on package name
        val packageName = context.packageName
        // Only an exact package-name match picks DRAWABLE_ID_A; every other app gets
        // DRAWABLE_ID_B.
        val smallIconId: Int = if (TextUtils.equals(packageName, "com.huawei.hitouch")) {
            CommonDrawableIds.DRAWABLE_ID_A
        } else {
            CommonDrawableIds.DRAWABLE_ID_B
        }
        return smallIconId
    }

    /**
     * Send notification.
     *
     * @param context Context
     * @param notificationManager NotificationManager
     * @param notification NotificationBean
     */
    private fun notifyNotification(
        context: Context,
        notificationManager: NotificationManager,
        notification: NotificationBean,
    ) {
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
        builder.setSmallIcon(getIcon(context))
        builder.setContentTitle(notification.title)
        builder.setContentText(notification.content)
        builder.setContentIntent(notification.intent)
        // deleteIntent may be null, in which case nothing runs when the user dismisses the
        // notification.
        builder.setDeleteIntent(notification.deleteIntent)
        builder.setStyle(NotificationCompat.BigTextStyle())
        // Auto-cancel removes the notification once the user taps it and the content intent fires.
        builder.setAutoCancel(true)
        builder.setOngoing(false)

        // Priority only takes effect below API level O; from O on, the channel's default
        // importance decides instead.
        builder.priority = NotificationCompat.PRIORITY_LOW
        builder.setChannelId(NOTIFICATION_CHANNEL_ID)
        val n: Notification = builder.build()

        // Use random id
        val random = SecureRandom()
        // Any int, including a negative one, is a valid notification ID, and a new value each call
        // means no post updates an earlier one.
        val notificationId = random.nextInt()
        notificationManager.notify(notificationId, n)
    }

    /**
     * Create notification.
     *
     * @param context Context
     * @param notificationBean NotificationBean
     */
    fun createNotification(context: Context, notificationBean: NotificationBean) {
        // TextUtils.isEmpty treats null and zero-length text alike, so a bean missing either field
        // posts nothing.
        if (TextUtils.isEmpty(notificationBean.title) ||
            TextUtils.isEmpty(
                notificationBean.content,
            )
        ) {
            Logger.logInfo(TAG, "title or content is empty")
            return
        }

        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        /* Create notification channel. */
        createNotificationChannel(notificationManager)
        notifyNotification(context, notificationManager, notificationBean)
    }

    companion object {
        private const val TAG = "NotificationUtil"
        private const val NOTIFICATION_CHANNEL_ID = "notification_channel"
    }
}
