/*
 * Room database class for the single `feature` table: it creates, validates, clears and opens the
 * schema, and hands out one shared FeatureConfigDaoImpl. createOpenHelper wires a RoomOpenHelper
 * whose delegate, at schema version 2, creates or drops the table, checks the live schema against
 * the expected columns, and notifies the registered callbacks. The invalidation tracker watches
 * that same table, so observers learn of writes to it. clearAllTables empties the table and then
 * compacts the file.
 */
package com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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
 * Room-generated implementation of the feature configuration database.
 */
@SuppressWarnings({"PMD.AvoidDuplicateLiterals"})
public final class FeatureConfigDatabase_Impl extends FeatureConfigDatabase {
    // Volatile so a thread that skips the lock in featureConfigDao sees a fully built DAO,
    // never a partly constructed one.
    private volatile FeatureConfigDao featureDaoInstance;

    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // check under the lock stops two threads that both saw null from building two DAOs.
    @Override
    public FeatureConfigDao featureConfigDao() {
        if (this.featureDaoInstance != null) {
            return this.featureDaoInstance;
        }
        synchronized (this) {
            if (this.featureDaoInstance == null) {
                this.featureDaoInstance = new FeatureConfigDaoImpl(this);
            }
            return this.featureDaoInstance;
        }
    }

    @Override
    public void clearAllTables() {
        // Fails fast when called on the main thread, since the delete and VACUUM below block on
        // disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // The delete runs in a transaction, so it is applied whole or rolled back if execSQL
        // throws.
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `feature`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint and VACUUM sit in the finally block after endTransaction, so they
            // run even when the delete failed; the query's cursor is closed at once because only
            // its side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the feature table is tracked; the two empty maps mean there are no shadow tables
        // and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "feature");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // createAllTables() creates the feature table with name as its primary key, then the master table, then
        // writes the identity hash. The master table must exist before that insert runs.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `feature` (`name` TEXT NOT NULL, `available` TEXT NOT NULL, `blackLabelList` TEXT NOT NULL, `availablePkgList` TEXT NOT NULL, `availableRuleList` TEXT NOT NULL, `availableDeviceNameList` TEXT NOT NULL, `availableRomVerList` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`name`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89bcaab6c748e306c07a9dcdb80dc63a')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // The table is dropped before any callback in mCallbacks is notified.
                db.execSQL("DROP TABLE IF EXISTS `feature`");
                // The null check skips notification when no callback list has been set.
                if (FeatureConfigDatabase_Impl.this.mCallbacks != null) {
                    int size = FeatureConfigDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        FeatureConfigDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                // Forwards the creation event to each registered callback in list order.
                if (FeatureConfigDatabase_Impl.this.mCallbacks != null) {
                    int size = FeatureConfigDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        FeatureConfigDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is assigned and internalInitInvalidationTracker(db) is called before any callback in
                // mCallbacks runs.
                FeatureConfigDatabase_Impl.this.mDatabase = db;
                FeatureConfigDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (FeatureConfigDatabase_Impl.this.mCallbacks != null) {
                    int size = FeatureConfigDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        FeatureConfigDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            // Left empty: nothing has to happen before migrations run for this schema.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Removes any FTS sync triggers once migrations finish; the feature table itself
                // is a plain table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Builds the expected TableInfo from the columns below, reads the live one with
            // TableInfo.read, and compares them; on a mismatch it returns false with a message
            // that shows both.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Eight entries, one per column in the CREATE TABLE statement in createAllTables(). They must
                // match it, or equals fails and this check returns false.
                Map<String, TableInfo.Column> columnsToRead = new HashMap<>(8);
                // Arguments are name, type, NOT NULL flag, primary-key position, default value and
                // creation source. Only name has position 1, matching PRIMARY KEY(`name`), while
                // every other column has 0. Setting available to 1 would expect a two-column key
                // and fail the comparison.
                columnsToRead.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
                columnsToRead.put("available", new TableInfo.Column("available", "TEXT", true, 0, null, 1));
                columnsToRead.put("blackLabelList", new TableInfo.Column("blackLabelList", "TEXT", true, 0, null, 1));
                columnsToRead.put("availablePkgList", new TableInfo.Column("availablePkgList", "TEXT", true, 0, null, 1));
                columnsToRead.put("availableRuleList", new TableInfo.Column("availableRuleList", "TEXT", true, 0, null, 1));
                columnsToRead.put("availableDeviceNameList", new TableInfo.Column("availableDeviceNameList", "TEXT", true, 0, null, 1));
                columnsToRead.put("availableRomVerList", new TableInfo.Column("availableRomVerList", "TEXT", true, 0, null, 1));
                columnsToRead.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                // Both sets stay empty because the CREATE TABLE statement declares no foreign keys
                // or indices; adding either there needs a matching entry here.
                Set<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                Set<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo infoFeature = new TableInfo("feature", columnsToRead, foreignKeys, indices);
                TableInfo existingFeature = TableInfo.read(db, "feature");
                if (!infoFeature.equals(existingFeature)) {
                    return new RoomOpenHelper.ValidationResult(false, "feature(com.huawei.scanner.shoppingapppreferencemodule.featureconfig.bean.FeatureEntity).\n Expected:\n" + infoFeature + "\n Found:\n" + existingFeature);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "89bcaab6c748e306c07a9dcdb80dc63a", "ce0ed67bb55dd004d586aa13a75fb511")).build());
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // Returns an empty list: no automatic migrations are defined for this database.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No AutoMigrationSpec classes are needed, which matches the empty migration list above.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO class to the converter classes it requires; FeatureConfigDao maps to the
        // empty list from FeatureConfigDaoImpl, so Room has nothing extra to supply.
        Map<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        typeConvertersMap.put(FeatureConfigDao.class, FeatureConfigDaoImpl.getRequiredDependencies());
        return typeConvertersMap;
    }
}
