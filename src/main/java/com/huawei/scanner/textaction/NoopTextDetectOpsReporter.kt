/*
 * Satisfies TextDetectOpsReporter while discarding every text-detection completion report.
 */
package com.huawei.scanner.textaction

import com.huawei.hitouch.textdetectmodule.reporter.TextDetectOpsReporter

class NoopTextDetectOpsReporter: TextDetectOpsReporter {
    override fun reportTextDetectComplete(result: Int){}
}
