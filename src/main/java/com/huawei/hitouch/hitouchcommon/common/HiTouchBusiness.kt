package com.huawei.hitouch.hitouchcommon.common

import android.content.Context

/**
 * Lets callers open the main entry view without depending on a concrete activity class.
 */
interface HiTouchBusiness {
    /**
     * Show main entry view
     *
     * @param context context
     */
    fun showMainActivity(context: Context)
}
