/*
 * Holds one lazily created Room database for history records at schema version 2 and exposes its
 * DAO. getDatabase builds it on the first call through createDatabase, which registers the 1-to-2
 * migration and labels the database file before returning it.
 */
package com.huawei.scanner.doccommon.historyrecord.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.huawei.base.util.StringListConverter as HistoryRecordListTypeConverter
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.huawei.base.util.SafeLabelUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent

/**
 * 历史记录数据库
 *
 */
@Database(entities = [HistoryRecordEntity::class], version = 2, exportSchema = false)
@TypeConverters(HistoryRecordListTypeConverter::class)
abstract class HistoryRecordDatabase : RoomDatabase(), KoinComponent {
    abstract fun historyRecordDao(): HistoryRecordDao

    companion object {
        @Volatile
        private var instance: HistoryRecordDatabase? = null

        /**
         * get database
         *
         * @return database
         */
        fun getDatabase(): HistoryRecordDatabase {
            // Double-checked locking: the volatile read skips the lock once the database exists,
            // and the second read inside synchronized stops two threads from both creating one.
            var roomDatabase = instance
            if (roomDatabase != null) {
                return roomDatabase
            }
            synchronized(this) {
                roomDatabase = instance
                if (roomDatabase == null) {
                    roomDatabase = createDatabase()
                    instance = roomDatabase
                }
            }
            return roomDatabase!!
        }

        private fun createDatabase(): HistoryRecordDatabase {
            // Main-thread queries are allowed, so the DAO's blocking calls can run on the UI
            // thread without Room throwing.
            val database = Room.databaseBuilder(
                BaseAppUtil.getAppContext(), HistoryRecordDatabase::class.java, "history_record_room_db.db"
            ).allowMainThreadQueries().addMigrations(migration).build()
            val roomDatabase = database as HistoryRecordDatabase
            // Reading writableDatabase opens the database, so its file path exists before the
            // label is applied; a null path becomes an empty string.
            SafeLabelUtil.applyS2Label(
                BaseAppUtil.getAppContext(), roomDatabase.openHelper.writableDatabase.path.orEmpty()
            )
            return roomDatabase
        }

        val migration: Migration
            get() {
                return migration1To2
            }

        /**
         * Adds the photo path list column to version-1 tables; existing rows get the text form of
         * an empty Kotlin list as their default.
         */
        private var migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE history_record " +
                        "ADD COLUMN recordPhotoPathList TEXT NOT NULL DEFAULT " +
                        "${emptyList<String>()}"
                )
            }
        }
    }
}
