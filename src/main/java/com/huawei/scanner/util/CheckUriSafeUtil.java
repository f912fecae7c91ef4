/*
 * Asks a system content provider about a URL and returns true only when the provider's result
 * column reads 0. A null cursor, an empty cursor, any other value or any exception all give false.
 * The time the query took is logged.
 */
package com.huawei.scanner.util;

import android.database.Cursor;
import android.net.Uri;

/**
 * Class for query url to hsm,
 */
@SuppressWarnings({"WeakerAccess", "TryFinallyCanBeTryWithResources", "SingleStatementInBlock"})
public class CheckUriSafeUtil {
    /**
     * define RESULT_UNKNOWN ->未知, RESULT_SAFE ->安全
     */
    private static final int RESULT_UNKNOWN = -1, RESULT_SAFE = 0;

    /**
     * Judging whether the given URL is secure by querying the system manager check provider.
     */
    public static boolean isUrlSafe(String url) {
        long beginTime = System.currentTimeMillis();
        int result = RESULT_UNKNOWN;
        String AUTH = "com.huawei.systemmanager.BlockCheckProvider";
        Uri check_url_uri = Uri.withAppendedPath(Uri.parse("content://" + AUTH), "checkurl");
        Cursor cursor = null;
        try {
            // The URL is passed as the single projection entry of a query on the checkurl path,
            // with segment 0 appended.
            Uri queryUri = Uri.withAppendedPath(check_url_uri, "0");
            cursor = AppUtil.getContext().getApplicationContext().getContentResolver().query(queryUri,
                    new String[] { url }, null, null, null);
            if (cursor != null) {
                cursor.moveToNext();
                int columnIndex = cursor.getColumnIndex("result");
                // If the cursor has no row or no result column, getInt throws, result stays -1,
                // and the catch leads to false.
                result = cursor.getInt(columnIndex);
            }
        } catch (Exception e) {
            Log.e("Scan_CheckUriSafeUtil", "Check url safety error:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        boolean isSafe = false;
        switch (result) {
            case RESULT_SAFE:
                // anquan
                isSafe = true;
                break;
            case RESULT_UNKNOWN:
            default:
                isSafe = false;
                break;
        }
        // calculate the time of query url
        long endTime = System.currentTimeMillis();
        Log.d("Scan_CheckUriSafeUtil", "check website safety cost time:" + (endTime - beginTime) + " and result is:" + isSafe);
        return isSafe;
    }

}
