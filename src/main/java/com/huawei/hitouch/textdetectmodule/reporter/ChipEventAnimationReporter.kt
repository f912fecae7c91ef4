/*
 * Sends two analytics events about the on-screen animation shown after text is selected, both
 * through BasicReporter with the application context. Opening sends a bare event id. Closing sends
 * a JSON body with the exit method and how long the screen stayed open. The class holds no state,
 * and the companion EXIT_VIA_* strings are the exit-method values it defines.
 */
package com.huawei.hitouch.textdetectmodule.reporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * 碎片化事件统计上报
 */
public class ChipEventAnimationReporter : KoinComponent {
    /**
     * 屏显动画被打开时上报
     */
    public fun reportAnimationOpened() {
        BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(), EVENT_CHIP_TEXT_ANIMATION_OPEN)
    }

    /**
     * 屏显动画被关闭时上报
     *
     * @param exitMethod 动画被退出的方式
     * @param residenceTime 关闭退出界面的时间
     */
    public fun reportAnimationClosed(exitMethod: String, residenceTime: Long) {
        val context = BaseAppUtil.getAppContext()
        val content = JSONObject()
        content.put("motion", exitMethod)
        // The duration is sent as text, not as a number, so 1500L goes out as "1500".
        content.put("residencetime", residenceTime.toString())
        BasicReporter.reportEventWithJson(context, EVENT_CHIP_TEXT_ANIMATION_CLOSE, content)
    }

    /**
     * The event ids are private, so other classes can only trigger these events through the two
     * report methods.
     */
    public companion object {
        /**
         * 选中文字后 关闭屏显动画后事件
         */
        private const val EVENT_CHIP_TEXT_ANIMATION_CLOSE = 3059

        /**
         * 选中文字后 打开屏显动画 事件
         */
        private const val EVENT_CHIP_TEXT_ANIMATION_OPEN = 3058

        /**
         * 点击「我知道了」
         */
        public const val EXIT_VIA_KNOW: String = "know"

        /**
         * 点击返回键
         */
        public const val EXIT_VIA_RETURN: String = "return"
    }
}
