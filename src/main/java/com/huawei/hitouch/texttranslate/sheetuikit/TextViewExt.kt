/*
 * Animates dots in a TextView while it waits, using the view's tag as a flag: showTextLoading sets
 * the marker, and clearing or replacing the tag stops the loop.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.text.TextUtils
import android.widget.TextView
import com.huawei.base.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "TextViewExt"

private const val LOADING_TAG = "text_loading"

/**
 * At 250 ms per frame, 40 frames cap the animation at about 10 seconds.
 */
private const val TOTAL_LOADING_FRAME = 40

private val LOADING_TEXT_ARRAY = arrayOf("", ".", "..", "...")

private const val ANIMATION_TEXT_LOADING_INTERVAL = 250L

/**
 * 检查TextView是否正在播放文字loading[showTextLoading].
 *
 * @return boolean
 */
fun TextView.isTextLoading(): Boolean =
    tag is String && TextUtils.equals(tag as String, LOADING_TAG)

/**
 * 取消文字loading动画，取消loading会重置tag.
 */
fun TextView.cancelTextLoading() {
    tag = ""
}

/**
 * 尝试显示文字loading动画，最多播放[TOTAL_LOADING_FRAME]帧
 * ，如果文字已设置或取消loading动画[cancelTextLoading]，则loading动画结束.
 */
fun TextView.showTextLoading(uiScope: CoroutineScope) = uiScope.launch {
    scrollTo(0, 0)
    text = "..."
    tag = LOADING_TAG
    repeat(TOTAL_LOADING_FRAME) { frameIndex ->
        val frameText = LOADING_TEXT_ARRAY[frameIndex % LOADING_TEXT_ARRAY.size]
        delay(ANIMATION_TEXT_LOADING_INTERVAL)
        // The check runs after each delay, so a tag change made during the wait stops the loop
        // before it writes again.
        if (!isTextLoading()) {
            Logger.logInfo(TAG, "result has set or loading canceled, ignore!")
            return@launch
        }
        text = frameText
        Logger.logInfo(TAG, "set loading text")
    }
}
