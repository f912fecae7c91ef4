/*
 * A content provider that exposes three SQLite tables, one per URI path, and passes query, insert,
 * update and delete straight through to the matching table. Each call first turns the URI into a
 * table name using the UriMatcher built in onCreate. An unmatched URI returns null or -1 without
 * touching the database. The nested helper creates the schema when the database is first opened
 * and installs a trigger that removes frequency rows older than thirty days whenever a row is
 * inserted. Writes that change rows notify observers of the URI, and SQLExceptions are logged
 * instead of thrown.
 */
package com.huawei.ids.pdk.db.local;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.util.ContextHolder;
import app.util.LogUtil2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdsProvider extends ContentProvider {
    private static final String TAG = "IdsProvider";

    private static final String LIMIT = "limit";

    private static final String DATABASE_NAME = "ids_database.db";

    private static final int DATABASE_VERSION = 3;

    private static final String DB_TRIGGER_PREFIX = "timeTtlTrigger_";

    private static final String FREQUENCY_TABLE = "t_ids_frequency_control_data";

    private static final String TABLE_RES_PACKAGE = "t_ids_resPackage_data";

    private static final String TABLE_SINGLE_RES = "t_ids_single_res_data";

    private static final String LAST_TIME = "lastTime";

    /**
     * 30 days of 86400 seconds each gives 2592000, used as the age limit for frequency rows.
     */
    private static final long THIRTY_DAYS_IN_SECONDS = 2592000L;

    /**
     * Each call opens the database through getReadableDatabase or getWritableDatabase, which
     * creates or upgrades the schema on first use.
     */
    private SQLiteOpenHelper dbHelper;

    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        LogUtil2.info(TAG, "onCreate");
        // Must run before initUriMatcher, because IdsUris derives the authority from this stored
        // context and returns an empty authority without it.
        ContextHolder.setAppContext(this.getContext());
        dbHelper = new DatabaseHelper(getContext());
        initUriMatcher();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            LogUtil2.info(TAG, "query uri not matcher");
            return null;
        }
        LogUtil2.info(TAG, "query tableName " + tableName);
        Cursor cursor = null;
        String limit = null;
        boolean hasLimit = false;
        // A sortOrder holding a JSON object is an extension that may carry a row limit instead of an ordering.
        if (!TextUtils.isEmpty(sortOrder)) {
            try {
                JSONObject jsonObject = new JSONObject(sortOrder);
                if (jsonObject.has(LIMIT)) {
                    limit = jsonObject.getString(LIMIT);
                }
                // Set even when the object has no limit key, so a JSON sortOrder is never used as
                // an ordering, and a null limit means no row cap. For example, {"limit":"10"}
                // returns at most 10 rows in no set order.
                hasLimit = true;
            } catch (JSONException e) {
                // An ordinary ordering such as "lastTime DESC" fails to parse and ends up here,
                // which leaves hasLimit false so the text is used as the ORDER BY.
                LogUtil2.error(TAG, "JSONException, extension not JSONObject");
            }
        }
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db == null) {
                LogUtil2.warn(TAG, "getReadableDatabase is null");
                return null;
            }
            if (hasLimit) {
                // The limit string goes to SQLite as the LIMIT clause unchanged.
                cursor = db.query(tableName, projection, selection, selectionArgs, null, null, null, limit);
            } else {
                cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
            }
        } catch (SQLException e) {
            LogUtil2.error(TAG, "query SqlException");
        }
        // Stays null when the database call threw.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            LogUtil2.info(TAG, "insert uri not matcher");
            return null;
        }
        LogUtil2.info(TAG, "insert tableName " + tableName);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil2.warn(TAG, "getWritableDatabase is null");
                return null;
            }
            long rowId;
            // SQLiteDatabase.insert reports failure, such as a primary key clash, by returning -1
            // instead of throwing.
            rowId = db.insert(tableName, null, values);
            if (rowId > -1) {
                notifyUriChanged(uri);
                // Appends the new row id to the table URI, so row 5 gives the table URI followed
                // by /5.
                return ContentUris.withAppendedId(uri, rowId);
            }
        } catch (SQLException e) {
            LogUtil2.error(TAG, "insert SqlException");
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            LogUtil2.info(TAG, "delete uri not matcher");
            // -1 separates an unknown URI or a failure from a valid delete that matched zero rows.
            return -1;
        }
        LogUtil2.info(TAG, "delete tableName " + tableName);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil2.warn(TAG, "getWritableDatabase is null");
                return -1;
            }
            int num = db.delete(tableName, selection, selectionArgs);
            // Observers are notified only when at least one row was removed.
            if (num > 0) {
                notifyUriChanged(uri);
            }
            return num;
        } catch (SQLException e) {
            LogUtil2.error(TAG, "delete SqlException");
        }
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (TextUtils.isEmpty(tableName)) {
            LogUtil2.info(TAG, "update uri not matcher");
            return -1;
        }
        LogUtil2.info(TAG, "update tableName " + tableName);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil2.warn(TAG, "getWritableDatabase is null");
                return -1;
            }
            int num = db.update(tableName, values, selection, selectionArgs);
            // As in delete, a zero-row update sends no notification.
            if (num > 0) {
                notifyUriChanged(uri);
            }
            return num;
        } catch (SQLException e) {
            LogUtil2.error(TAG, "update SqlException");
        }
        return -1;
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Maps each trigger name to its CREATE TRIGGER statement, so running the schema setup
         * again replaces the entry instead of adding a duplicate.
         */
        private final Map<String, String> sqlTriggers = new ArrayMap<>();

        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs every collected statement, so it must come after createTables, because a trigger
         * needs its table to exist.
         */
        private void executeTriggers(SQLiteDatabase db) {
            for (Map.Entry<String, String> trigEntry : sqlTriggers.entrySet()) {
                String trigName = trigEntry.getKey();
                String trigSQL = trigEntry.getValue();
                LogUtil2.debug(TAG, "addSqlTrigger:" + trigName);
                db.execSQL(trigSQL);
            }
        }

        // After each insert, removes rows whose time field is older than the given number of seconds.
        private void addTtlTrigger(String tableName, String timeField, long ttlValueInSec) {
            // One trigger per table, named by the prefix followed by the table name.
            String ttlTimeTrigName = DB_TRIGGER_PREFIX + tableName;
            // The cutoff is the current local time in seconds minus the limit, times 1000, so
            // timeField is compared as milliseconds. With now at 1,000,000,000 s and a limit of
            // 2592000, the cutoff is 997,408,000,000.
            String timeExpr = "strftime('%s',(datetime('now','localtime')))-"
                + ttlValueInSec + ")*1000";
            // The WHEN clause lets the DELETE run only if at least one stale row exists, and IF
            // NOT EXISTS keeps a second run from failing.
            sqlTriggers.put(ttlTimeTrigName, "CREATE TRIGGER IF NOT EXISTS "
                + ttlTimeTrigName + " AFTER INSERT ON " + tableName
                + " WHEN (SELECT count(*) FROM (SELECT " + timeField
                + " FROM " + tableName + " WHERE " + timeField + "<(" + timeExpr
                + "))>0 BEGIN DELETE FROM " + tableName + " WHERE "
                + timeField + "<(" + timeExpr + "; END;");
        }

        private void addFrequencyTtlTrigger() {
            addTtlTrigger(FREQUENCY_TABLE, LAST_TIME, THIRTY_DAYS_IN_SECONDS);
        }

        /**
         * Order matters: tables first, then registering and running the trigger on the frequency
         * table.
         */
        private void createSchema(SQLiteDatabase db) {
            createTables(db);
            addFrequencyTtlTrigger();
            executeTriggers(db);
        }

        private void createTables(SQLiteDatabase db) {
            // Rows are keyed by the origin_id and res_id pair, so inserting an existing pair makes
            // insert return null.
            String tableSingleRes = "CREATE TABLE IF NOT EXISTS " + TABLE_SINGLE_RES
                    + " (origin_id TEXT(64) NOT NULL, res_id TEXT(64) NOT NULL,"
                    + "res_value TEXT,res_path TEXT(128),encrypt_mode INTEGER(8),"
                    + "data_version TEXT(64) NOT NULL,PRIMARY KEY (origin_id ,res_id))";
            db.execSQL(tableSingleRes);

            // One row per resId.
            String tableResPackage = "CREATE TABLE IF NOT EXISTS " + TABLE_RES_PACKAGE
                    + " (resId TEXT(64) NOT NULL,domain TEXT(64) NOT NULL,district TEXT(64) ,"
                    + "deviceType TEXT(64) ,productName TEXT(64) ,romVersion TEXT(64) ,"
                    + "osVersion TEXT(64) ,version TEXT(64) NOT NULL,supportSubRes TEXT(64) ,"
                    + "subResName TEXT(64),subResVersion TEXT(32),cloudJsonInfo TEXT,"
                    + "lastQueryTime INTEGER,resPackagePath TEXT(128),PRIMARY KEY (resId))";
            db.execSQL(tableResPackage);

            // Keyed by dataTag and dataKeys, and lastTime is the column the age trigger prunes.
            String tableFreqControl = "CREATE TABLE IF NOT EXISTS " + FREQUENCY_TABLE
                + " (dataTag TEXT NOT NULL, dataKeys TEXT,hashedValue TEXT,lastTime INTEGER,"
                + "queryFrequency INTEGER,maxFrequency INTEGER,PRIMARY KEY (dataTag,dataKeys))";
            db.execSQL(tableFreqControl);
        }

        private void dropFrequencyTable(SQLiteDatabase db){
            // SQLite drops a table's triggers along with it, so onCreate must install the trigger
            // again afterwards.
            db.execSQL("DROP TABLE IF EXISTS " + FREQUENCY_TABLE);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createSchema(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil2.info(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
            // Any older version loses only the frequency table and its data. The other two tables
            // survive because their CREATE statements use IF NOT EXISTS.
            if (oldVersion < DATABASE_VERSION) {
                dropFrequencyTable(db);
                onCreate(db);
            }
        }

        /**
         * The empty override stops SQLiteOpenHelper from throwing on a downgrade and leaves the
         * schema as it is.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private void initUriMatcher() {
        LogUtil2.debug(TAG, "init uri match");
        // Each table name is an exact URI path, and getTableName turns codes 1 to 3 back into
        // table names.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(IdsUris.getAuthority(), FREQUENCY_TABLE, 1);
        uriMatcher.addURI(IdsUris.getAuthority(), TABLE_RES_PACKAGE, 2);
        uriMatcher.addURI(IdsUris.getAuthority(), TABLE_SINGLE_RES, 3);
    }

    private String getTableName(Uri uri) {
        // An empty string is the not-found marker that every CRUD method checks with
        // TextUtils.isEmpty.
        if (uri == null) {
            return "";
        }
        switch (uriMatcher.match(uri)) {
            case 1:
                return FREQUENCY_TABLE;
            case 2:
                return TABLE_RES_PACKAGE;
            case 3:
                return TABLE_SINGLE_RES;
            default:
                LogUtil2.error(TAG, "Unknown URI " + uri);
                return "";
        }
    }

    protected void notifyUriChanged(Uri uri) {
        LogUtil2.info(TAG, "notify uri!");
        // Passing a null observer means no registered observer is skipped.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
