package com.huawei.hivisionsupport.privacy

import com.huawei.scanner.basicmodule.widget.StyledText

/**
 * @Description    privacy policy content class extends StyledText
 */
class ThirdPartyPrivacyPolicyContent(isBuiltIn: Boolean, content: String, url: String, index: Int) :
    StyledText(isBuiltIn, content, url, index)
