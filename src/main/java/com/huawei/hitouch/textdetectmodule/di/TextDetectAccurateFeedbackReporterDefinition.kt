package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.reporter.TextDetectAccurateFeedbackReporter
import org.koin.core.definition.Definition

/**
 * The TextDetectAccurateFeedbackReporter instance.
 */
internal val TextDetectAccurateFeedbackReporterDefinition: Definition<TextDetectAccurateFeedbackReporter> =
    { TextDetectAccurateFeedbackReporter() }
