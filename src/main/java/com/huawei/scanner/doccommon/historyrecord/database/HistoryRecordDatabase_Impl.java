/*
 * Implements a Room database with the single table history_record. historyRecordDao hands out one
 * lazily built DAO. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens
 * and validates the schema at version 2, and passes it to the configured SQLite open-helper
 * factory. onOpen stores the database and starts invalidation tracking before the registered
 * callbacks run. clearAllTables empties the table inside a transaction and then compacts the file.
 */
package com.huawei.scanner.doccommon.historyrecord.database;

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

/**
 * 历史数据库实现类
 *
 */
public final class HistoryRecordDatabase_Impl extends HistoryRecordDatabase {
    /**
     * volatile makes a DAO built under the lock visible to threads that read it on the unlocked
     * fast path.
     */
    private volatile HistoryRecordDao recordDao;

    @Override
    public HistoryRecordDao historyRecordDao() {
        // Double-checked locking: once the DAO exists the lock is skipped, and the second null
        // check under the lock stops two racing threads from each building a DAO.
        if (this.recordDao != null) {
            return this.recordDao;
        } else {
            synchronized (this) {
                if (this.recordDao == null) {
                    this.recordDao = new HistoryRecordDaoImpl(this);
                }

                return this.recordDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTablesMap = new HashMap(0);
        // No shadow or view tables are declared, so only history_record is observed for changes.
        return new InvalidationTracker(this, shadowTablesMap, viewTablesMap, "history_record");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 2 is the schema version. The first hash after the delegate must equal the one stored in
        // room_master_table by createAllTables, so the two change together.
        RoomOpenHelper delegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column is NOT NULL and recordId is the primary key; this statement must
                // agree with the columns that onValidateSchema expects.
                db.execSQL("CREATE TABLE IF NOT EXISTS `history_record` (`recordId` TEXT NOT NULL, `recordSrcMode` TEXT NOT NULL, `recordTitle` TEXT NOT NULL, `recordTime` TEXT NOT NULL, `recordType` TEXT NOT NULL, `recordPage` INTEGER NOT NULL, `recordThumbnail` TEXT NOT NULL, `recordPath` TEXT NOT NULL, `recordUri` TEXT NOT NULL, `recordPhotoPathList` TEXT NOT NULL, PRIMARY KEY(`recordId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the schema hash that is compared on later opens; INSERT OR REPLACE
                // keeps that row single.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '801e29c0f6630b3d319fa28a36e1d5ed')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // After the table is dropped, each registered callback is told a destructive
                // migration happened; mCallbacks is null when none were registered.
                db.execSQL("DROP TABLE IF EXISTS `history_record`");
                if (HistoryRecordDatabase_Impl.this.mCallbacks != null) {
                    int _size = HistoryRecordDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) HistoryRecordDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (HistoryRecordDatabase_Impl.this.mCallbacks != null) {
                    int _size = HistoryRecordDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) HistoryRecordDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is initialized, and both happen
                // before the callbacks, so callbacks see a ready database.
                HistoryRecordDatabase_Impl.this.mDatabase = db;
                HistoryRecordDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (HistoryRecordDatabase_Impl.this.mCallbacks != null) {
                    int _size = HistoryRecordDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) HistoryRecordDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes the triggers used to sync FTS tables before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> _columnsHistoryRecord = new HashMap(10);
                // The arguments are name, SQL type, not-null flag, primary key position (1 for
                // recordId, 0 for every other column), default value and origin.
                _columnsHistoryRecord.put("recordId", new TableInfo.Column("recordId", "TEXT", true, 1, (String)null, 1));
                _columnsHistoryRecord.put("recordSrcMode", new TableInfo.Column("recordSrcMode", "TEXT", true, 0, (String)null, 1));
                _columnsHistoryRecord.put("recordTitle", new TableInfo.Column("recordTitle", "TEXT", true, 0, (String)null, 1));
                _columnsHistoryRecord.put("recordTime", new TableInfo.Column("recordTime", "TEXT", true, 0, (String)null, 1));
                _columnsHistoryRecord.put("recordType", new TableInfo.Column("recordType", "TEXT", true, 0, (String)null, 1));
                _columnsHistoryRecord.put("recordPage", new TableInfo.Column("recordPage", "INTEGER", true, 0, (String)null, 1));
                _columnsHistoryRecord.put("recordThumbnail", new TableInfo.Column("recordThumbnail", "TEXT", true, 0, (String)null, 1));
                _columnsHistoryRecord.put("recordPath", new TableInfo.Column("recordPath", "TEXT", true, 0, (String)null, 1));
                _columnsHistoryRecord.put("recordUri", new TableInfo.Column("recordUri", "TEXT", true, 0, (String)null, 1));
                _columnsHistoryRecord.put("recordPhotoPathList", new TableInfo.Column("recordPhotoPathList", "TEXT", true, 0, (String)null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysHistoryRecord = new HashSet(0);
                HashSet<TableInfo.Index> _indicesHistoryRecord = new HashSet(0);
                TableInfo _infoHistoryRecord = new TableInfo("history_record", _columnsHistoryRecord, _foreignKeysHistoryRecord, _indicesHistoryRecord);
                // The live table is read back and compared with the expected description. A
                // mismatch, such as a missing recordUri column, returns an invalid result whose
                // message shows both.
                TableInfo _existingHistoryRecord = TableInfo.read(db, "history_record");
                if (!_infoHistoryRecord.equals(_existingHistoryRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "history_record(com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordEntity).\n Expected:\n" + _infoHistoryRecord + "\n Found:\n" + _existingHistoryRecord);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, (String)null);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "801e29c0f6630b3d319fa28a36e1d5ed", "fbf6b1a2982ffc07b756528e699f785c");
        // The delegate becomes the open callback, so creation, validation and migration run when
        // the factory's helper opens the database named configuration.name.
        SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _builder.name(configuration.name);
        _builder.callback(delegate);
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = _builder.build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Asserts that the caller is off the main thread before the blocking delete runs.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If execSQL throws before setTransactionSuccessful, endTransaction in the finally
            // block rolls the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `history_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Checkpoint and vacuum so the deleted rows leave the file too.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so none are returned and no specs are required.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        // The DAO is registered with an empty list, so it needs no type converters.
        _typeConvertersMap.put(HistoryRecordDao.class, HistoryRecordDaoImpl.emptyClassList());
        return _typeConvertersMap;
    }
}
