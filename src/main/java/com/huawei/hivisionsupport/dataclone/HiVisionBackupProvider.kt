/*
 * Exposes quick pay settings to a backup client through a content provider with a single matching
 * URI ending in hivisionData. The call method answers three method names: the query step
 * advertises that URI with data version 1, the recover-start step decides from the incoming
 * version whether restore is permitted, and the complete step does nothing. query() on the URI
 * returns the DataCloneBusiness rows as a key/value cursor, and insert() on it hands one
 * ContentValues row to restoreData. The UriMatcher and the DataCloneBusiness instance are set in
 * onCreate, and the other methods read them.
 */
package com.huawei.hivisionsupport.dataclone

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle

import com.huawei.base.di.KoinStarter
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.di.dataCloneModule
import com.huawei.scanner.di2.scanResultModule
import com.huawei.scanner.commonutil.IntentExtraUtils

import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named

class HiVisionBackupProvider : ContentProvider(), KoinComponent {
    /**
     * Maps only the shared-prefs URI to IS_MATCHED; any other URI yields NO_MATCH, so query
     * returns null and insert ignores the values.
     */
    private lateinit var urlMatcher: UriMatcher
    private lateinit var quickPayDataClone: DataCloneBusiness

    companion object {
        const val TAG = "HiVisionBackupProvider"
        /**
         * Version put in the query result; recover-start compares incoming versions against the
         * literal 1, which equals this value.
         */
        const val DATA_VERSION = 1
        const val IS_MATCHED = 1
        const val AUTHORITY = "com.huawei.hivisionsupport.dataclone.BackupProvider"
        const val KEY_SHARED_PREFS = "hivisionData"
        private const val BACKUP_URI_PREFIX: String = ContentResolver.SCHEME_CONTENT +
                "://" + AUTHORITY + "/"
        const val KEY_BACKUP_RESULT_VERSION = "version"
        const val KEY_NAME = "key"
        /**
         * Full URI string built from the content scheme, AUTHORITY and KEY_SHARED_PREFS; it is the
         * matched path and the only entry ever put in the URI lists.
         */
        const val KEY_SHARED_PREFS_URI_STRING = BACKUP_URI_PREFIX + KEY_SHARED_PREFS
        const val VALUE_NAME = "value"
        const val KEY_BACKUP_RESULT_NEED_BACKUP_URI_LIST = "uri_list"
        const val KEY_BACKUP_RESULT_NEED_BACKUP_URI_LIST_NEED_COUNT = "uri_list_need_count"
        const val KEY_RECOVERY_RESULT_PERMITTED = "permit"

        const val BACKUP_QUERY = "backup_query"
        const val BACKUP_RECOVER_START = "backup_recover_start"
        const val BACKUP_RECOVER_COMPLETE = "backup_recover_complete"
    }

    override fun onCreate(): Boolean {
        Logger.logInfo(TAG, "onCreate")
        // The matcher must exist before query or insert runs, since both match against it.
        urlMatcher = UriMatcher(UriMatcher.NO_MATCH)
        urlMatcher.addURI(AUTHORITY, KEY_SHARED_PREFS, IS_MATCHED)
        // Modules are loaded only when a context is present; the lookup below needs a
        // DataCloneBusiness bound under the QUICK_PAY_KOIN_NAME qualifier, so it runs after
        // loading.
        context?.let { KoinStarter().loadModules(it, listOf(dataCloneModule,
                scanResultModule)) }
        quickPayDataClone = getKoin().get(DataCloneBusiness::class,
                named(QuickPayDataClone.QUICK_PAY_KOIN_NAME), null)
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        Logger.logInfo(TAG, "call")
        // Unknown method names and the complete step both return null; only the query and
        // recover-start steps can return a Bundle.
        return when (method) {
            BACKUP_QUERY -> handleBackupQuery()
            BACKUP_RECOVER_START -> {
                handleBackupRecoverStart(extras)
            }
            BACKUP_RECOVER_COMPLETE -> {
                handleBackupRecoverComplete()
                null
            }
            else -> {
                Logger.logError(TAG, "unkonw method")
                null
            }
        }
    }

    override fun getType(uri: Uri): String? {
        Logger.logDebug(TAG, "getType uri: $uri")
        return null
    }

    /**
     * The URI is returned unchanged whether or not it matched, and no row is stored by the
     * provider itself; a match only triggers restore of one key/value pair.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        Logger.logInfo(TAG, "insert")
        if (urlMatcher.match(uri) == IS_MATCHED) {
            Logger.logInfo(TAG, "insert values: $values")
            restoreQuickPayData(values)
        }
        return uri
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
            selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        Logger.logInfo(TAG, "query")
        return if (urlMatcher.match(uri) == IS_MATCHED) {
            backupSharedPreferences()
        } else null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        Logger.logInfo(TAG, "delete")
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
            selectionArgs: Array<out String>?): Int {
        Logger.logInfo(TAG, "update")
        return 0
    }

    private fun backupSharedPreferences(): Cursor? {
        Logger.logInfo(TAG, "---->backupSharedPreferences")
        // Columns are named key and value, the same names restoreData reads back from
        // ContentValues on insert.
        val cursor = MatrixCursor(arrayOf(KEY_NAME, VALUE_NAME))
        quickPayDataClone.addDataToMatrixCursor(cursor)
        // An empty cursor becomes null, so a client gets no cursor rather than zero rows when no
        // tracked preference or setting is stored.
        return if (cursor.count == 0) {
            Logger.logInfo(TAG, "There is no data has to backup.")
            null
        } else {
            cursor
        }
    }

    private fun handleBackupQuery(): Bundle? {
        Logger.logInfo(TAG, "---->handleBackupQuery")
        // When backup is unsupported the client receives null and no URI lists at all.
        if (!quickPayDataClone.isSupportBackUp()) {
            Logger.logInfo(TAG, "quickPay is not support")
            return null
        }
        // Both lists hold the same single URI; the second one is stored under the need-count key.
        val needBackupUrlList: ArrayList<String> = arrayListOf(KEY_SHARED_PREFS_URI_STRING)
        val needBackupUrlListNeedCount: ArrayList<String> = arrayListOf(KEY_SHARED_PREFS_URI_STRING)
        return Bundle().apply {
            putInt(KEY_BACKUP_RESULT_VERSION, DATA_VERSION)
            putStringArrayList(KEY_BACKUP_RESULT_NEED_BACKUP_URI_LIST, needBackupUrlList)
            putStringArrayList(KEY_BACKUP_RESULT_NEED_BACKUP_URI_LIST_NEED_COUNT,
                    needBackupUrlListNeedCount)
        }
    }

    private fun handleBackupRecoverComplete(): Bundle? {
        Logger.logInfo(TAG, "handleBackupRecoverComplete")
        return null
    }

    private fun handleBackupRecoverStart(extras: Bundle?): Bundle? {
        Logger.logInfo(TAG, "handleBackupRecoverStart")
        val result = Bundle()
        // The support check runs before the extras check: unsupported gives null, while supported
        // with null extras gives an empty Bundle with no permit flag.
        if (!quickPayDataClone.isSupportBackUp()) {
            Logger.logInfo(TAG, "quickPay is not support")
            return null
        }
        if (extras == null) {
            Logger.logInfo(TAG, "handleBackupRecoverStart extras is null")
            return result
        }
        val needRecoverList = ArrayList<String>()
        // A missing version key reads as the default 0 passed here, which is permitted. Example:
        // incoming version 1 gives permitted true and a list holding the URI; version 2 gives
        // false and an empty list.
        val permitted = IntentExtraUtils.getIntFromBundle(extras, KEY_BACKUP_RESULT_VERSION, 0) <= 1
        if (permitted) {
            needRecoverList.add(KEY_SHARED_PREFS_URI_STRING)
        }
        result.putBoolean(KEY_RECOVERY_RESULT_PERMITTED, permitted)
        result.putStringArrayList(KEY_BACKUP_RESULT_NEED_BACKUP_URI_LIST, needRecoverList)
        Logger.logDebug(TAG, "handleBackupRecoverStart: result $result")
        return result
    }

    private fun restoreQuickPayData(values: ContentValues?) {
        // Null values are logged and dropped, and insert still returns the URI.
        if (values == null) {
            Logger.logError(TAG, "restoreQuickPayData ContentValues is null")
            return
        }
        quickPayDataClone.restoreData(values)
    }
}
