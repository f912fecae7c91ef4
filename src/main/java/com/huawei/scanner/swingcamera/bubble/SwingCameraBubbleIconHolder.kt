/*
 * Supplies fixed settings to the bubble widget. The size is an eighth of the display height, and
 * the bubble is dismissible, starts collapsed and is always supported. Priority and title are read
 * from resource holders on each access.
 */
package com.huawei.scanner.swingcamera.bubble

import android.content.Context
import androidx.core.text.TextUtilsCompat
import com.huawei.base.log.Logger
import com.huawei.bubblewidget.BubbleConfig
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.swingcamera.SwingCameraResIdsG
import com.huawei.scanner.swingcamera.SwingCameraStrings
import java.util.Locale

public class SwingCameraBubbleIconHolder : BubbleConfig {
    override fun getDimensionPx(context: Context): Int {
        val displayHeight = ScreenUtil.getDisplayHeight(context)
        Logger.logInfo("SwingCameraBubbleIconHolder", "screenHeight")
        // For example, a 2400 px display gives 300 px; integer division drops any remainder.
        return displayHeight / 8
    }

    override val isDismissible: Boolean
        get() = true

    // Enabled only for left-to-right layouts
    override val isEnabled: Boolean
        get() = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 0

    override val isExpanded: Boolean
        get() = false

    override val isSupported: Boolean
        get() = true

    override val priority: Int?
        get() = SwingCameraResIdsG.bubbleResId

    override val title: String
        get() = BaseAppUtil.getAppContext().resources.getString(SwingCameraStrings.bubbleTitle)
}
