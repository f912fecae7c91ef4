/*
 * Implemented by activities that can show the save and share tip.
 */
package com.huawei.hitouch.sheetuikit

/**
 * 保存分享提示
 *
 */
interface ShareSaveTipActivity {
    fun showShareSaveTip()
}
