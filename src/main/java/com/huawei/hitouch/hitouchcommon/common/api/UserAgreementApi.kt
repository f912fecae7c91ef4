package com.huawei.hitouch.hitouchcommon.common.api

import android.content.ContentResolver
import android.content.Context
import android.content.Intent

/**
 * user agreement api
 */
interface UserAgreementApi {
    /**
     * Check user agreement
     *
     * @return user agreed or not
     */
    fun isTermsAgreed(): Boolean

    /**
     * Check user agreement update
     *
     * @param contentResolver contentResolver
     * @return user agreed terms update or not
     */
    fun isTermsUpdated(contentResolver: ContentResolver): Boolean
    /**
     * get start activity intent
     *
     * @param context context
     * @param packageName package name
     * @return result
     */
    fun getStartActivityIntent(context: Context, packageName: String): Intent?

    /**
     * get agreement activity intent
     *
     * @param context context
     * @param packageName package name
     * @return result
     */
    fun getAgreementActivityIntent(context: Context, packageName: String): Intent?
}
