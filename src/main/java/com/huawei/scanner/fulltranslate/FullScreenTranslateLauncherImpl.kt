/*
 * Starts full-screen picture translation. launch first reports the button click, then passes the
 * activity and the bitmap held by BitmapUtil to the injected PicTranslateJumper.
 */
package com.huawei.scanner.fulltranslate

import android.app.Activity
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.FullScreenTranslateLauncher
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.mode.translate.action.PicTranslateJumper
import com.huawei.scanner.reporter.FunctionButtonReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope

/**
 * 全屏翻译启动类的实现
 * 在此类中的启动功能调用全屏翻译的跳转功能
 *
 */
class FullScreenTranslateLauncherImpl(private val activity: Activity, scope: Scope) : FullScreenTranslateLauncher,
    KoinComponent {

    /**
     * Both dependencies are injected lazily through Koin and resolved on first use.
     */
    private val translateController by inject<PicTranslateJumper>()

    private val translateHelper by inject<FunctionButtonReporter>()

    private fun goToPicTranslate() {
        Logger.logInfo(TAG, "goToPicTranslate")
        // The source image comes from BitmapUtil's shared state rather than from a parameter.
        val srcBitmap = BitmapUtil.getBitmap()
        translateController.jump(activity, srcBitmap)
    }

    private fun onJumpPicTranslateClick() {
        Logger.logInfo(TAG, "onJumpPicTranslateClick")
        goToPicTranslate()
    }

    override fun launch() {
        // The click is reported before the jump, so the report is already made even if the jump
        // throws.
        translateHelper.reportFunctionButtonClick("fullscreen_trans")
        onJumpPicTranslateClick()
    }

    private companion object {
        private const val TAG = "FullScreenTranslateLauncherImpl"
    }
}
