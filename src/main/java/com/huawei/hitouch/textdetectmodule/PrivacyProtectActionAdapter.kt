package com.huawei.hitouch.textdetectmodule

/**
 * Adapter for privacy protect actions
 *
 */
interface PrivacyProtectActionAdapter {
    /**
     * Show privacy protect
     *
     * @param prob probability
     */
    fun showPrivacyProtect(prob: Double)
}
