/*
 * Holds template type, template content and a mutable interaction list, each defaulting to
 * non-null.
 */
package com.huawei.scanner.common.hagrequest

data class InquiryResultCommand(
        var templateType: String? = "",
        var templateContent: TemplateContentDef? = TemplateContentDef(),
        var interaction: MutableList<ApplinkInteractionItem>?  = mutableListOf()
    )
