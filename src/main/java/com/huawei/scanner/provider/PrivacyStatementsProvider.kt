/*
 * Exposes a single answer to other apps through call: whether the stored disclaimer is up to date,
 * returned as a boolean under isAgreeHiVisionPrivacyStatements. The query, insert, update and
 * delete methods only log, then return null or zero. getType returns an empty string, so the
 * provider holds no data of its own.
 */
package com.huawei.scanner.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.scanner.privacy.prefs.PreferenceUtil

class PrivacyStatementsProvider : ContentProvider() {
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        Logger.logInfo(TAG, "insert")
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        Logger.logInfo(TAG, "query")
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        Logger.logInfo(TAG, "update")
        return 0
    }

    override fun call(
        authority: String,
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle? {
        // The result from the superclass is discarded, and every method name and argument gets the
        // same bundle.
        super.call(authority, method, arg, extras)
        // The preference is read on each call and not cached, so the answer follows later changes.
        val isAgree = PreferenceUtil.isDisclaimerUpToDate()
        Logger.logInfo(TAG, "call isAgree: $isAgree")
        val bundle = Bundle()
        bundle.putBoolean("isAgreeHiVisionPrivacyStatements", isAgree)
        return bundle
    }

    override fun getType(uri: Uri): String? {
        Logger.logInfo(TAG, "getType")
        return ""
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        Logger.logInfo(TAG, "delete")
        return 0
    }

    /**
     * Nothing is initialised here; returning true just reports a successful start.
     */
    override fun onCreate(): Boolean {
        Logger.logInfo(TAG, "onCreate")
        return true
    }

    companion object {
        private const val TAG = "PrivacyStatementsProvider"
    }
}
