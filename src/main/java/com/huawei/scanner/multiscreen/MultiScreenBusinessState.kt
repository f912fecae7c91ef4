/*
 * Lists which translation stage is active: picture, AR preview, AR locked, or other.
 */
package com.huawei.scanner.multiscreen

enum class MultiScreenBusinessState {
    PICTURE_TRANS_STATE,
    AR_TRANS_PREVIEW_STATE,
    AR_TRANS_LOCK_STATE,
    OTHER_STATE,
}
