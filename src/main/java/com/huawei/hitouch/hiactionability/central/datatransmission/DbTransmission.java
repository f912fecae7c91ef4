/*
 * Reads rows from a content-provider URI and, for two recognised URIs, converts the cursor into
 * express or digest entries and stores them through the matching helper. A single shared instance
 * is created lazily with double-checked locking.
 */
package com.huawei.hitouch.hiactionability.central.datatransmission;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.digestmodule.db.lagecydb.DigestOdmfHelperImpl;
import com.huawei.hitouch.expressmodule.database.odmf.ExpressOdmfHelper;

import java.util.List;
import org.koin.java.KoinJavaComponent;

public class DbTransmission {
    private static final String TAG = "DbTransmission";
    /**
     * Volatile so other threads see a fully constructed instance after the unsynchronized first
     * null check.
     */
    private static volatile DbTransmission sAdapter = null;

    public static final DbTransmission getInstance() {
        if (sAdapter == null) {
            synchronized (DbTransmission.class) {
                if (sAdapter == null) {
                    sAdapter = new DbTransmission();
                }
            }
        }
        return sAdapter;
    }

    /**
     * Returns true when there is nothing to import (null context, null cursor or zero rows), the
     * helper's insert result for a recognised URI, and false for any other URI. uri must be
     * non-null since toString is called first.
     */
    public boolean getDbData(Context context, Uri uri) {
        Cursor cursor;
        Logger.logDebug(TAG, "start to get uri " + uri.toString());
        if (context != null) {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } else {
            cursor = null;
        }
        if (cursor == null) {
            Logger.logDebug(TAG, "the cursor is null");
            return true;
        } else if (cursor.getCount() == 0) {
            Logger.logDebug(TAG, "the data count is null");
            cursor.close();
            return true;
        } else {
            // Matches the exact string form of the URI, so any added path or query does not match
            // and falls to the false branch.
            if ("content://com.huawei.hiaction.provider.MessageProvider/getexpresslist".equals(uri.toString())) {
                List expressList = ExpressOdmfHelper.cursor2DSExpressList(cursor);
                // Each branch closes the cursor after converting it and before inserting, so the
                // insert never depends on an open cursor.
                cursor.close();
                return ExpressOdmfHelper.isInstertExpressList(expressList);
            } else if ("content://com.huawei.hiaction.provider.MessageProvider/getdigestlist".equals(uri.toString())) {
                // The digest helper is resolved from Koin on each call rather than cached.
                DigestOdmfHelperImpl digestOdmfHelperImpl = (DigestOdmfHelperImpl) KoinJavaComponent.get(DigestOdmfHelperImpl.class);
                List digestList = digestOdmfHelperImpl.cursor2DsDigestList(cursor);
                cursor.close();
                return digestOdmfHelperImpl.insertDigestList(digestList);
            } else {
                cursor.close();
                return false;
            }
        }
    }
}
