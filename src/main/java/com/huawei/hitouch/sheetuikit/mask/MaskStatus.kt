package com.huawei.hitouch.sheetuikit.mask

/**
 * Open base class for mask statuses; defines text and object selection type codes.
 */
open class MaskStatus {

    companion object {
        const val SELECT_TYPE_TEXT = 1
        const val SELECT_TYPE_OBJECT = 2
    }
}
