/*
 * Wraps a ScreenshotManager, runs its changing calls under the wrapper's lock, and offers a
 * blocking wait for a capture. init must run first, because every other method reads a lateinit
 * field and throws until it is set.
 */
package com.huawei.hitouch

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.hitouch.screenshootmodule.manager.ScreenshotManager

class ScreenshotManagerWrapper {

    companion object {
        private const val MAX_COUNT_FOR_SCREENSHOT = 200
        private const val TAG = "ScreenshotManagerWrapper"
        private const val WAIT_TIME_MILLIS = 5
    }

    private lateinit var screenShotManager: ScreenshotManager

    /**
     * @param screenshotManager 截图管理实例
     */
    fun init(screenshotManager: ScreenshotManager) {
        synchronized(this) {
            this.screenShotManager = screenshotManager
        }
    }

    fun getScreenshotManager(): ScreenshotManager = this.screenShotManager

    fun isEmotionScreenShotReady(): Boolean = this.screenShotManager.isEmotionScreenShotReady()

    fun releaseScreenshot() {
        synchronized(this) {
            this.screenShotManager.releaseScreenShotsBitmap()
        }
    }

    fun setOuterBitmap(screenshot: Bitmap) {
        // Releases the old bitmaps before handing over the new one; the two steps take the lock
        // separately.
        releaseScreenshot()
        synchronized(this) {
            this.screenShotManager.setOuterBitmap(screenshot)
        }
    }

    fun startCaptureScreenshot() {
        Logger.logInfo(TAG, "HiTouchService onHandleIntent 0 ScreenShotManager.startFullScreenMission")
        // Starts a capture only when no ready screenshot exists.
        if (!isEmotionScreenShotReady()) {
            synchronized(this) {
                this.screenShotManager.startFullScreenMission()
            }
        }
    }

    fun waitForScreenshot(): Boolean {
        try {
            var count = 0
            // Polls up to 200 times with 5 ms sleeps, about one second in all, and returns false
            // early if the manager reports failure or the thread is interrupted.
            while (!isEmotionScreenShotReady()) {
                val count2 = count + 1
                if (count >= MAX_COUNT_FOR_SCREENSHOT) {
                    break
                }
                Thread.sleep(5L)
                if (this.screenShotManager.isScreenShotFailed()) {
                    Logger.logError(TAG, "ScreenShot Failed")
                    return false
                }
                count = count2
            }
            Logger.logInfo(TAG, "ScreenShot Success")
            // After readiness or the last poll, the result is true unless the manager reports
            // failure.
            return !this.screenShotManager.isScreenShotFailed()
        } catch (e: InterruptedException) {
            Logger.logError(TAG, "InterruptedException waitForScreenShot")
            return false
        }
    }
}
