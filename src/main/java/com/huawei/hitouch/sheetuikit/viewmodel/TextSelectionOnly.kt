package com.huawei.hitouch.sheetuikit.viewmodel

import com.huawei.hitouch.sheetuikit.content.request.TextSelectData

/**
 * Text selection display type
 */
class TextSelectionOnly(val selectData: TextSelectData) : ContentSelectionDisplayType()
