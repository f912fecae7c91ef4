package com.huawei.hitouch.sheetuikit.viewmodel

import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData

/**
 * Image selection display type
 */
class ImageSelectionOnly(val selectData: ImageSelectData) : ContentSelectionDisplayType()
