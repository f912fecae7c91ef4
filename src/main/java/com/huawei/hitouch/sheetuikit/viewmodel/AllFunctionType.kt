package com.huawei.hitouch.sheetuikit.viewmodel

/**
 * special type, which sheet is in origin style.
 */
object AllFunctionType : ContentSelectionDisplayType()
