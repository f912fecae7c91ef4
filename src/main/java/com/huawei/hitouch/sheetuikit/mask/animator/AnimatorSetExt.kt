package com.huawei.hitouch.sheetuikit.mask.animator

import android.animation.Animator
import android.animation.AnimatorSet
import com.huawei.base.log.Logger
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume

/**
 * Starts the animator and suspends until it ends or is cancelled.
 *
 * @param timeoutMills Set timeout time
 * Returns null and runs subsequent code if exceeding the timeout limit.
 * The timeout does not cause cancel of parent Job.
 */
suspend fun AnimatorSet.syncStartAnimator(timeoutMills: Long): Boolean? {
    // Stays null only when the timeout fires first, so null means timed out and true means the
    // animation finished or was cancelled.
    var finalValue: Boolean? = null
    try {
        withTimeout(timeoutMills) {
            // Cancel also resumes with true, so callers cannot tell a cancelled animation from one
            // that ended.
            finalValue = suspendCancellableCoroutine<Boolean> { continuation ->
                this@syncStartAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        if (continuation.isActive) {
                            continuation.resume(true)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        continuation.resume(true)
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }
                })
                // The listener is attached before start() so that the end or cancel callback
                // reaches this continuation.
                this@syncStartAnimator.start()
            }
        }
    } catch (e: TimeoutCancellationException) {
        Logger.logInfo("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
    }
    return finalValue
}
