/*
 * Contract for a suspending lookup of the GRS address as a String.
 */
package com.huawei.hitouch.privacycommon

interface PrivacyGrsCapture {
    /**
     * 获取GRS地址
     *
     * @return GRS地址
     */
    suspend fun getGrsUrl(): String
}
