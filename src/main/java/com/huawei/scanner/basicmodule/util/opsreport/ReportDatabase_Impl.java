/*
 * Supplies the RoomDatabase for the report cache: it opens a one-table schema at version 1,
 * validates it on open and hands out the DAO. createOpenHelper wires a RoomOpenHelper delegate
 * whose hooks create, drop, migrate and check ha_report_cache and forward lifecycle events to any
 * registered callbacks. reportDao lazily builds one ReportDaoImpl shared by all callers, and
 * clearAllTables empties the table off the main thread. The invalidation tracker watches only
 * ha_report_cache.
 */
package com.huawei.scanner.basicmodule.util.opsreport;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReportDatabase_Impl extends ReportDatabase {
    /**
     * volatile so the unsynchronized first read in reportDao sees an instance fully published by
     * another thread.
     */
    private volatile ReportDao daoInstance;

    @Override
    public ReportDao reportDao() {
        // Double-checked locking: once the DAO exists the lock is skipped, and the recheck inside
        // the lock stops two racing threads from each building a ReportDaoImpl.
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        ReportDao obj;
        synchronized (this) {
            if (this.daoInstance == null) {
                this.daoInstance = new ReportDaoImpl(this);
            }
            obj = this.daoInstance;
        }
        return obj;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the method does a full write, a
        // checkpoint and a VACUUM.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ha_report_cache`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a FULL WAL checkpoint moves the deletions into the main
            // database file; the returned cursor is closed at once because only the side effect is
            // wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this connection, for example when clearAllTables is called from
            // within another transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, meaning no shadow tables and no views; ha_report_cache is the one
        // table tracked for changes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "ha_report_cache");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) fixes the schema version at 1; the two trailing strings are the identity
        // hash compared with room_master_table on open and the legacy hash RoomOpenHelper also
        // accepts.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns must match the column info built in onValidateSchema(), otherwise validation on
                // open reports a mismatch.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ha_report_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` TEXT NOT NULL, `eventMsg` TEXT NOT NULL)");
                // room_master_table keeps one fixed-id row whose identity_hash RoomOpenHelper
                // reads on each open to detect a schema change.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed to the RoomOpenHelper constructor below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ffa97cdd997e36ea28b86ff4c72efc5')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the data table, then tells every registered callback about the destructive
                // migration; mCallbacks may be null when none were added.
                SupportSQLiteDatabase _db2 = _db;
                _db2.execSQL("DROP TABLE IF EXISTS `ha_report_cache`");
                if (ReportDatabase_Impl.this.mCallbacks != null) {
                    int _size = ReportDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ReportDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db2);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Touches no tables; it only forwards the creation event to each callback in list
                // order.
                SupportSQLiteDatabase _db2 = _db;
                if (ReportDatabase_Impl.this.mCallbacks != null) {
                    int _size = ReportDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ReportDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db2);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                SupportSQLiteDatabase _db2 = _db;
                // The opened database is stored before internalInitInvalidationTracker() and the callbacks run, so both see it
                // set.
                ReportDatabase_Impl.this.mDatabase = _db2;
                ReportDatabase_Impl.this.internalInitInvalidationTracker(_db2);
                if (ReportDatabase_Impl.this.mCallbacks != null) {
                    int _size = ReportDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ReportDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db2);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS content-sync triggers left in the file after a migration; the
                // schema declared here has no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected layout: every column is NOT NULL, id alone holds primary key position
                // 1, and no column has a default value.
                HashMap<String, TableInfo.Column> _columnsHaReportCache = new HashMap<>(3);
                _columnsHaReportCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsHaReportCache.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, 1));
                _columnsHaReportCache.put("eventMsg", new TableInfo.Column("eventMsg", "TEXT", true, 0, null, 1));
                TableInfo _infoHaReportCache = new TableInfo("ha_report_cache", _columnsHaReportCache, new HashSet(0), new HashSet(0));
                // TableInfo.read inspects the live table and equals compares columns, foreign keys
                // and indices; an absent table or any difference fails validation, and the message
                // prints both layouts.
                TableInfo _existingHaReportCache = TableInfo.read(_db, "ha_report_cache");
                if (_infoHaReportCache.equals(_existingHaReportCache)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "ha_report_cache(com.huawei.scanner.basicmodule.util.opsreport.ReportEntity).\n Expected:\n" + _infoHaReportCache + "\n Found:\n" + _existingHaReportCache);
            }
        }, "6ffa97cdd997e36ea28b86ff4c72efc5", "5035b89ff03136c6b850794b85ed83bd")).build());
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so the list is empty.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required, so the set is empty.
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO class to the type converters it needs; ReportDao maps to an empty list.
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(ReportDao.class, ReportDaoImpl.getDependencies());
        return _typeConvertersMap;
    }
}
