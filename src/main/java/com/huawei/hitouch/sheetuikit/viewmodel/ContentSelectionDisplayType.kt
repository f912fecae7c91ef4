package com.huawei.hitouch.sheetuikit.viewmodel

/**
 * Content selection display type.
 */
sealed class ContentSelectionDisplayType
