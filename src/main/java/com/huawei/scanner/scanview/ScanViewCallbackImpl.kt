package com.huawei.scanner.scanview

import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.callback.ScanViewCallback

/**
 * Tracks a pinch or swipe on the first-level scan and tells whether it goes far enough to open
 * the second-level scan.
 */
class ScanViewCallbackImpl(private val cameraApi: CameraApi) : ScanViewCallback {
    private var isEnabled = true

    private var state = STATE_IDLE

    /**
     * The finger span when the pinch began; each later span is compared with it.
     */
    private var startSpan = 0f

    private var offset = 0f

    override fun setFlag(flag: Boolean) {
        isEnabled = flag
    }

    override fun onScale(scaleFactor: Float): Boolean {
        if (!isEnabled) {
            return false
        }
        if (startSpan <= 0f) {
            startSpan = scaleFactor
            return false
        }
        val shouldJump = scaleFactor / startSpan >= JUMP_SCALE
        Logger.logInfo(TAG, "onScale: ${scaleFactor / startSpan}, jump=$shouldJump")
        return shouldJump
    }

    override fun onOffset(offset: Float) {
        if (isEnabled) {
            this.offset = offset
        }
    }

    override fun onFinish() {
        Logger.logInfo(TAG, "onFinish, offset=$offset")
        onReset()
    }

    override fun onReset() {
        startSpan = 0f
        offset = 0f
        state = STATE_IDLE
    }

    /**
     * A new state starts a new gesture, so the span of the next scale becomes its start.
     */
    override fun onStateChanged(state: Int) {
        this.state = state
        startSpan = 0f
    }

    private companion object {
        const val TAG = "ScanViewCallbackImpl"
        const val STATE_IDLE = -1

        /**
         * Spreading the fingers to this many times their starting distance opens the second level.
         */
        const val JUMP_SCALE = 1.5f
    }
}
