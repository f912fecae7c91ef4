/*
 * Wraps one InquiryResultCommand as a nullable body, defaulting to a default-constructed command.
 */
package com.huawei.scanner.common.hagrequest

data class InquiryResultCommandWrapper(var body: InquiryResultCommand? = InquiryResultCommand())
