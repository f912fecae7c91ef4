package com.huawei.common.pushkit

import android.app.PendingIntent

/**
 * Notification content.
 * @property intent PendingIntent
 * @property deleteIntent PendingIntent?
 * @property title String?
 * @property content String?
 */
data class NotificationBean(
    val intent: PendingIntent,
    val deleteIntent: PendingIntent?,
    val title: String?,
    val content: String?,
)
