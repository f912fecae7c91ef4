/*
 * Lets a chosen action holder receive the current multi-object mask status.
 */
package com.huawei.hitouch.sheetuikit.action

import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface ActionDataProcessor {
    fun setMaskStatus(maskStatus: MultiObjectMaskStatus)
}
