package com.huawei.hitouch.sheetuikit.viewmodel

/**
 * special type, which sheet has a clear background.
 */
object ClearBackground : ContentSelectionDisplayType()
