package com.huawei.hitouch.sheetuikit.selectionevent

/**
 * base of user input events.
 */
sealed class UserInputEvent
