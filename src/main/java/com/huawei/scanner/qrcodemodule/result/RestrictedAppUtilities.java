/*
 * Queries two parent-control content provider tables to tell whether a package is on the
 * restricted-app list and whether child mode is on. Before each query the URI goes to
 * ContentProviderChecker.isTrustedProvider, and a rejected URI ends with an empty or false result.
 * Cursors are closed in finally blocks whatever the outcome. Nothing is cached, so every call runs
 * a fresh query.
 */
package com.huawei.scanner.qrcodemodule.result;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.huawei.base.log.Logger;
import com.huawei.scanner.privacy.provider.ContentProviderChecker;

import java.util.ArrayList;
import java.util.List;

public class RestrictedAppUtilities {

    private static final Uri RESTRICTED_APP_URI =
            Uri.parse("content://com.huawei.parentcontrol/restricted_app");

    private static final Uri CHILD_MODE_URI =
            Uri.parse("content://com.huawei.parentcontrol/childmode_status");

    /**
     * Collects the key column of each row whose value column is not the text 0. A null cursor
     * gives an empty list. A caught exception mid-scan still returns the keys already gathered.
     */
    private static List<String> getRestrictedApps() {
        List<String> allRestrictedApps = new ArrayList();
        Cursor queryRestrictedCursor = null;
        try {
            Uri uri = RESTRICTED_APP_URI;

            if (!ContentProviderChecker.isTrustedProvider(uri)) {
                return allRestrictedApps;
            }

            queryRestrictedCursor = CodeModuleUtil.getContext().getContentResolver().query(RESTRICTED_APP_URI, null,
                    "value <> ?", new String[] {"0"}, null);

            if (queryRestrictedCursor != null) {
                while (queryRestrictedCursor.moveToNext()) {
                    allRestrictedApps.add(queryRestrictedCursor
                            .getString(queryRestrictedCursor.getColumnIndex("key")));
                }
            }
        } catch (CursorIndexOutOfBoundsException | SecurityException e) {
            Logger.e("RestrictedAppUtilities", "CursorIndexOutOfBoundsException or SecurityException");
        } finally {
            if (queryRestrictedCursor != null) {
                queryRestrictedCursor.close();
            }
        }
        return allRestrictedApps;
    }

    /**
     * Is restricted or not
     *
     * @param packageName app's name
     * @return true or false
     */

    public static boolean isRestricted(String packageName) {
        // A null package name is never restricted and triggers no provider query.
        if (packageName == null) {
            return false;
        }

        Logger.d("RestrictedAppUtilities", "isRestricted : packageName = " + packageName);
        boolean isRestricted = false;
        for (String restrictedPackage : getRestrictedApps()) {
            // Both sides are trimmed, so an entry stored with surrounding spaces still matches.
            // The comparison stays case-sensitive.
            if (restrictedPackage.trim().equals(packageName.trim())) {
                isRestricted = true;
                break;
            }
        }
        Logger.i("RestrictedAppUtilities", "isRestricted : " + isRestricted);

        return isRestricted;
    }

    /**
     * Walks from the first row and returns true as soon as any row's value column equals 1. A null
     * or empty cursor gives false.
     */
    private static boolean hasEnabledValue(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("value")) == 1) {
                    return true;
                }
            } while (cursor.moveToNext());
        }
        return false;
    }

    /**
     * Is student mode enabled or not
     *
     * @return true or false
     */
    public static boolean isStudentModeEnabled() {
        boolean isStudentMode = false;

        Cursor cursor = null;
        try {
            Uri uri = CHILD_MODE_URI;

            // Returning inside the try still runs the finally block, so the rejected case is
            // logged as false too.
            if (!ContentProviderChecker.isTrustedProvider(uri)) {
                return false;
            }

            cursor = CodeModuleUtil.getContext().getContentResolver().query(CHILD_MODE_URI,
                    null, null, null, null);
            isStudentMode = hasEnabledValue(cursor);
        } catch (CursorIndexOutOfBoundsException | SecurityException | SQLiteException
                | IllegalStateException e) {
            Logger.e("RestrictedAppUtilities", "CursorIndexOutOfBoundsException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Logger.d("RestrictedAppUtilities", "isStudentModeState : " + isStudentMode);
        }

        return isStudentMode;
    }
}
