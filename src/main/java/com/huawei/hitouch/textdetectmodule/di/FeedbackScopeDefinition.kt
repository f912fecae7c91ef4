package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.feedback.TextDetectFeedbackHelper
import com.huawei.hitouch.textdetectmodule.reporter.TextDetectAccurateFeedbackReporter
import org.koin.dsl.ScopeDSL

/**
 * The definition of some scoped instances when use Koin module to resolve dependencies.
 */
internal val FeedbackScopeDefinition: ScopeDSL.() -> Unit = {
    scoped { TextDetectFeedbackHelper() }
    scoped { TextDetectAccurateFeedbackReporter() }
}
