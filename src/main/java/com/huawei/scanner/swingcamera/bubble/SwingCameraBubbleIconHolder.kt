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
        // Logs only the literal label, not the measured height.
        Logger.logInfo("SwingCameraBubbleIconHolder", "screenHeight")
        // One eighth of the display height, for example 2400 px gives 300 px.
        return displayHeight / 8
    }

    override fun isDismissible(): Boolean {
        return true
    }

    // Enabled only for left-to-right layouts
    override fun isEnabled(): Boolean {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 0
    }

    override fun isExpanded(): Boolean {
        return false
    }

    override fun isSupported(): Boolean {
        return true
    }

    /**
     * Declared nullable but always returns the same resource holder value.
     */
    override fun getPriority(): Int? {
        return SwingCameraResIdsG.bubbleResId
    }

    override fun getTitle(): String {
        // Resolved through the application context, not a caller-supplied one.
        return BaseAppUtil.getAppContext().resources.getString(SwingCameraStrings.bubbleTitle)
    }
}
