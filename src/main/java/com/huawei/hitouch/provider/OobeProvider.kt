/*
 * Exposes a content provider whose only working entry point is call(), which dispatches three
 * method names to overridable hooks that write their results into a fresh Bundle. The hooks do
 * nothing here, so a subclass must fill the bundle. The insert, delete, update, query and getType
 * stubs return null or 0.
 */
package com.huawei.hitouch.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.huawei.base.log.Logger

/**
 * OboeProvider
 *
 * 提供隐私协议开关状态
 */
open class OobeProvider : ContentProvider() {
    /**
     * Called only when extras are non-null; once it returns, the caller receives
     * UPDATE_AGREEMENT_STATE_RESULT set to true whatever the hook did.
     */
    protected open fun updatePrivacyAgreementState(extras: Bundle) {
    }

    /**
     * Receives the empty result bundle to fill in; call adds nothing else for this method.
     */
    protected open fun getCurrentArea(bundle: Bundle) {
    }

    protected open fun getPrivacyStatus(bundle: Bundle) {
    }

    /**
     * Returns true with no setup, so the provider is ready as soon as it is created.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun call(
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle? {
        super.call(method, arg, extras)
        // A new Bundle is returned for every call, so an unknown method name or missing extras
        // gives the caller an empty, non-null result.
        val bundle = Bundle()
        if (TextUtils.equals(CALL_UPDATE_AGREEMENT_STATE_RESULT, method)) {
            if (extras != null) {
                updatePrivacyAgreementState(extras)
                bundle.putBoolean(UPDATE_AGREEMENT_STATE_RESULT, true)
            }
        } else if (TextUtils.equals(CALL_GET_CURRENT_AREA, method)) {
            getCurrentArea(bundle)
        } else if (TextUtils.equals(CALL_GET_PRIVACY_STATUS, method)) {
            getPrivacyStatus(bundle)
        } else {
            Logger.logInfo(TAG, "call no method")
        }
        return bundle
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    companion object {
        private const val TAG = "OboeProvider"

        /**
         * 调用方法，查询当前地区
         */
        const val CALL_GET_CURRENT_AREA = "getCurrentArea"

        /**
         * 调用方法，获取隐私协议是否同意
         */
        const val CALL_GET_PRIVACY_STATUS = "getPrivacyStatus"

        /**
         * 服务开屏隐私协议开关状态
         */
        const val PRIVACY_STATUS = "oobeServiceEnhanceSwitchPrivacyStatus"

        /**
         * 开关默认状态
         */
        const val DEFAULT_SWITCH_STATE = -1

        /**
         * 调用方法，更新隐私协议同意状态
         */
        const val CALL_UPDATE_AGREEMENT_STATE_RESULT = "updatePrivacyAgreementState"

        /**
         * 当前地区
         */
        const val CURRENT_AREA = "currentAreaResult"

        /**
         * 协议更新状态
         */
        const val UPDATE_AGREEMENT_STATE_RESULT = "updateAgreementStateResult"
    }
}
