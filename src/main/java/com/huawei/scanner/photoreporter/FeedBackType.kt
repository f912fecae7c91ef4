/*
 * The two kinds of feedback, on which the reporter chooses its event fields.
 */
package com.huawei.scanner.photoreporter

enum class FeedBackType {
    FUNCTION_ABNORMAL,
    SUGGESTION
}
