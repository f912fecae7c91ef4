package com.huawei.scanner.photoreporter

/**
 * Sends the user's answer to "was this result accurate?".
 */
interface FeedbackInterface {
    fun doFeedback(isAccurate: Boolean)
}
